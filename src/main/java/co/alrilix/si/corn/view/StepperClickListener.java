package co.alrilix.si.corn.view;

import android.view.View;

import co.alrilix.si.corn.list_setup.ListItemStepper;

/**
 * Handles a click on a stepper by raising one temp-field value, chosen by the stepper's tag. Tags
 * other than 1 to 5 change nothing.
 */
class StepperClickListener implements View.OnClickListener {
	
	final ListItemStepper listItemStepper;;
	EditFieldItemAdapter outer;
	
	StepperClickListener(EditFieldItemAdapter o, ListItemStepper lis) {
		this.outer = o;
		this.listItemStepper = lis;
	}
	
	@Override
	public void onClick(View v) {
			switch (listItemStepper.getTag()) {
				case 1:{// irrRate
					// Passing the rate through round(..., 2) before comparing keeps repeated 0.05
					// additions from carrying drift into the limit check.
					outer.controller.appDelegate.getTempField().setIrrRate(EditFieldViewController.round(outer.controller.appDelegate.getTempField().getIrrRate(), 2));
					
					// At or above the maximum nothing changes, and the return skips the change
					// callback, so a click at the limit does nothing.
					if (outer.controller.appDelegate.getTempField().getIrrRate() < (listItemStepper.getMaximumValue() - 0.00)) {
						outer.controller.appDelegate.getTempField().setIrrRate(outer.controller.appDelegate.getTempField().getIrrRate() + 0.05);
						// Clamp example: with maximum 1.0 and rate 0.98, adding 0.05 gives 1.03,
						// which is cut back to 1.0.
						if (outer.controller.appDelegate.getTempField().getIrrRate() > listItemStepper.getMaximumValue()) {
							outer.controller.appDelegate.getTempField().setIrrRate(listItemStepper.getMaximumValue());
						}
						listItemStepper.setValue(outer.controller.appDelegate.getTempField().getIrrRate());
					} else {
						return;
					}
					
					outer.controller.areaValueChanged();
					break;
				}
				case 2:{// deficitThresholdV
					outer.controller.appDelegate.getTempField().setDeficitThresholdV(EditFieldViewController.round(outer.controller.appDelegate.getTempField().getDeficitThresholdV(), 0));
					
					if (outer.controller.appDelegate.getTempField().getDeficitThresholdV() < (listItemStepper.getMaximumValue() - 0.00)) {
						// This value steps by the stepper's own step value, while cases 1, 3 and 4
						// add fixed amounts.
						outer.controller.appDelegate.getTempField().setDeficitThresholdV(outer.controller.appDelegate.getTempField().getDeficitThresholdV() + listItemStepper.getStepValue());
						if (outer.controller.appDelegate.getTempField().getDeficitThresholdV() > listItemStepper.getMaximumValue()) {
							outer.controller.appDelegate.getTempField().setDeficitThresholdV(listItemStepper.getMaximumValue());
						}
						listItemStepper.setValue(outer.controller.appDelegate.getTempField().getDeficitThresholdV());
					} else {
						return;
					}
					
					// Cases 2 and 5 both report through this same callback.
					outer.controller.thresholdValueChanged();
					break;
				}
				case 3:{// SWHC
					outer.controller.appDelegate.getTempField().setSwhc(EditFieldViewController.round(outer.controller.appDelegate.getTempField().getSwhc(), 2));
					
					if (outer.controller.appDelegate.getTempField().getSwhc() < (listItemStepper.getMaximumValue() - 0.00)) {
						outer.controller.appDelegate.getTempField().setSwhc(outer.controller.appDelegate.getTempField().getSwhc() + 0.01);
						listItemStepper.setValue(outer.controller.appDelegate.getTempField().getSwhc());
					} else {
						return;
					}
					
					outer.controller.swhcValueChanged();
					break;
				}
				case 4:{// Irrigation Efficiency
					outer.controller.appDelegate.getTempField().setIrrEf(EditFieldViewController.round(outer.controller.appDelegate.getTempField().getIrrEf(), 0));
					
					if (outer.controller.appDelegate.getTempField().getIrrEf() < (listItemStepper.getMaximumValue() - 0.00)) {
						// Efficiency moves in steps of 5, after rounding to a whole number.
						outer.controller.appDelegate.getTempField().setIrrEf(outer.controller.appDelegate.getTempField().getIrrEf() + 5.0);
						if (outer.controller.appDelegate.getTempField().getIrrEf() > listItemStepper.getMaximumValue()) {
							outer.controller.appDelegate.getTempField().setIrrEf(listItemStepper.getMaximumValue());
						}
						listItemStepper.setValue(outer.controller.appDelegate.getTempField().getIrrEf());
					} else {
						return;
					}
					
					outer.controller.irrEfValueChanged();
					break;
				}
				case 5:{// deficitThresholdR
					outer.controller.appDelegate.getTempField().setDeficitThresholdR(EditFieldViewController.round(outer.controller.appDelegate.getTempField().getDeficitThresholdR(), 0));
					
					if (outer.controller.appDelegate.getTempField().getDeficitThresholdR() < (listItemStepper.getMaximumValue() - 0.00)) {
						outer.controller.appDelegate.getTempField().setDeficitThresholdR(outer.controller.appDelegate.getTempField().getDeficitThresholdR() + listItemStepper.getStepValue());
						if (outer.controller.appDelegate.getTempField().getDeficitThresholdR() > listItemStepper.getMaximumValue()) {
							outer.controller.appDelegate.getTempField().setDeficitThresholdR(listItemStepper.getMaximumValue());
						}
						listItemStepper.setValue(outer.controller.appDelegate.getTempField().getDeficitThresholdR());
					} else {
						return;
					}
					
					outer.controller.thresholdValueChanged();
					break;
				}
			}
			
		}
	
}
