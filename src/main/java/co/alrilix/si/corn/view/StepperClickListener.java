/*
 * Increments one numeric setting of the temporary field each time a stepper is clicked, choosing
 * the setting from the stepper's tag. Each case first normalises the stored value with
 * EditFieldViewController.round, then raises it while it is below the stepper's maximum. It pushes
 * the new value back into the stepper's display and then calls the matching controller change
 * method. Once the value has reached the maximum, the click returns early, so nothing changes and
 * the controller is not notified.
 */
package co.alrilix.si.corn.view;

import android.view.View;

import co.alrilix.si.corn.list_setup.ListItemStepper;

class StepperClickListener implements View.OnClickListener {
	
	final ListItemStepper listItemStepper;
	EditFieldItemAdapter adapter;
	
	StepperClickListener(EditFieldItemAdapter adapter, ListItemStepper listItemStepper) {
		this.adapter = adapter;
		this.listItemStepper = listItemStepper;
	}
	
	@Override
	public void onClick(View v) {
			// Tags 1 to 5 are handled; any other tag falls through the switch and the click does
			// nothing.
			switch (listItemStepper.getTag()) {
				case 1:{// irrRate
					// Rounding before comparing keeps accumulated 0.05 steps from drifting just
					// under the maximum and allowing an extra step.
					adapter.controller.appDelegate.getTempField().setIrrRate(EditFieldViewController.round(adapter.controller.appDelegate.getTempField().getIrrRate(), 2));
					
					if (adapter.controller.appDelegate.getTempField().getIrrRate() < (listItemStepper.getMaximumValue() - 0.00)) {
						// The rate uses a fixed 0.05 step rather than the stepper's own step
						// value; for example 1.22 with a maximum of 1.25 becomes 1.27 and is
						// clamped to 1.25, and the next click then returns.
						adapter.controller.appDelegate.getTempField().setIrrRate(adapter.controller.appDelegate.getTempField().getIrrRate() + 0.05);
						if (adapter.controller.appDelegate.getTempField().getIrrRate() > listItemStepper.getMaximumValue()) {
							adapter.controller.appDelegate.getTempField().setIrrRate(listItemStepper.getMaximumValue());
						}
						listItemStepper.setValue(adapter.controller.appDelegate.getTempField().getIrrRate());
					} else {
						// Returning here rather than breaking skips areaValueChanged, so a click
						// at the limit has no effect downstream.
						return;
					}
					
					adapter.controller.areaValueChanged();
					break;
				}
				case 2:{// deficitThresholdV
					adapter.controller.appDelegate.getTempField().setDeficitThresholdV(EditFieldViewController.round(adapter.controller.appDelegate.getTempField().getDeficitThresholdV(), 0));
					
					if (adapter.controller.appDelegate.getTempField().getDeficitThresholdV() < (listItemStepper.getMaximumValue() - 0.00)) {
						// Both deficit thresholds step by the stepper's configured step value and
						// are rounded to whole numbers first.
						adapter.controller.appDelegate.getTempField().setDeficitThresholdV(adapter.controller.appDelegate.getTempField().getDeficitThresholdV() + listItemStepper.getStepValue());
						if (adapter.controller.appDelegate.getTempField().getDeficitThresholdV() > listItemStepper.getMaximumValue()) {
							adapter.controller.appDelegate.getTempField().setDeficitThresholdV(listItemStepper.getMaximumValue());
						}
						listItemStepper.setValue(adapter.controller.appDelegate.getTempField().getDeficitThresholdV());
					} else {
						return;
					}
					
					// Cases 2 and 5 share thresholdValueChanged, so both thresholds notify the
					// controller the same way.
					adapter.controller.thresholdValueChanged();
					break;
				}
				case 3:{// SWHC
					adapter.controller.appDelegate.getTempField().setSwhc(EditFieldViewController.round(adapter.controller.appDelegate.getTempField().getSwhc(), 2));
					
					if (adapter.controller.appDelegate.getTempField().getSwhc() < (listItemStepper.getMaximumValue() - 0.00)) {
						// SWHC moves in fixed 0.01 steps, and this case has no clamp after adding
						// the step.
						adapter.controller.appDelegate.getTempField().setSwhc(adapter.controller.appDelegate.getTempField().getSwhc() + 0.01);
						listItemStepper.setValue(adapter.controller.appDelegate.getTempField().getSwhc());
					} else {
						return;
					}
					
					adapter.controller.swhcValueChanged();
					break;
				}
				case 4:{// Irrigation Efficiency
					adapter.controller.appDelegate.getTempField().setIrrEf(EditFieldViewController.round(adapter.controller.appDelegate.getTempField().getIrrEf(), 0));
					
					if (adapter.controller.appDelegate.getTempField().getIrrEf() < (listItemStepper.getMaximumValue() - 0.00)) {
						// Efficiency climbs by 5 at a time; for example 93 with a maximum of 95
						// gives 98, which is clamped to 95.
						adapter.controller.appDelegate.getTempField().setIrrEf(adapter.controller.appDelegate.getTempField().getIrrEf() + 5.0);
						if (adapter.controller.appDelegate.getTempField().getIrrEf() > listItemStepper.getMaximumValue()) {
							adapter.controller.appDelegate.getTempField().setIrrEf(listItemStepper.getMaximumValue());
						}
						listItemStepper.setValue(adapter.controller.appDelegate.getTempField().getIrrEf());
					} else {
						return;
					}
					
					adapter.controller.irrEfValueChanged();
					break;
				}
				case 5:{// deficitThresholdR
					adapter.controller.appDelegate.getTempField().setDeficitThresholdR(EditFieldViewController.round(adapter.controller.appDelegate.getTempField().getDeficitThresholdR(), 0));
					
					if (adapter.controller.appDelegate.getTempField().getDeficitThresholdR() < (listItemStepper.getMaximumValue() - 0.00)) {
						adapter.controller.appDelegate.getTempField().setDeficitThresholdR(adapter.controller.appDelegate.getTempField().getDeficitThresholdR() + listItemStepper.getStepValue());
						if (adapter.controller.appDelegate.getTempField().getDeficitThresholdR() > listItemStepper.getMaximumValue()) {
							adapter.controller.appDelegate.getTempField().setDeficitThresholdR(listItemStepper.getMaximumValue());
						}
						listItemStepper.setValue(adapter.controller.appDelegate.getTempField().getDeficitThresholdR());
					} else {
						return;
					}
					
					adapter.controller.thresholdValueChanged();
					break;
				}
			}
			
		}
	
}
