/*
 * Handles a list stepper's increment tap, where the stepper's tag chooses which temp-field value
 * to raise: 1 IrrRate, 2 DeficitThresholdV, 3 Swhc, 4 IrrEf, 5 DeficitThresholdR. Each case first
 * normalises the stored value with AddFieldViewController.round and steps it only while it is
 * below the stepper's maximum. It then pushes the new value back into the stepper and calls the
 * matching controller change method. A value already at the maximum leaves the field, the stepper
 * and the controller untouched, and tags outside 1 to 5 do nothing.
 */
package co.alrilix.si.corn.view;

import android.view.View;

import co.alrilix.si.corn.list_setup.ListItemStepper;

class IncrementClickListener implements View.OnClickListener {

    /**
     * Supplies the tag that selects the field, the maximum, and the step size for the threshold
     * cases, and receives the updated value for display.
     */
    final ListItemStepper listItemStepper;
    final AddFieldItemAdapter adapter;

    IncrementClickListener(AddFieldItemAdapter adapter, ListItemStepper listItemStepper)
    {
        this.adapter = adapter;
        this.listItemStepper = listItemStepper;
    }

    // Steps up the temp field value selected by the stepper's tag, then notifies the controller.
    public void onClick(View view)
    {
        switch(listItemStepper.getTag()) {
            // IrrRate moves in fixed 0.05 steps whatever the stepper's step value, capped at the
            // maximum. For example, 0.98 with a maximum of 1.0 becomes 1.03 and is then clamped to
            // 1.0.
            case 1:
                // Rounding happens before the maximum check, so the comparison sees the normalised
                // value.
                adapter.controller.appDelegate.getTempField().setIrrRate(AddFieldViewController.round(adapter.controller.appDelegate.getTempField().getIrrRate(), 2));
                if(adapter.controller.appDelegate.getTempField().getIrrRate() < listItemStepper.getMaximumValue() - 0.0)
                {
                    adapter.controller.appDelegate.getTempField().setIrrRate(0.05 + adapter.controller.appDelegate.getTempField().getIrrRate());
                    if(adapter.controller.appDelegate.getTempField().getIrrRate() > listItemStepper.getMaximumValue())
                        adapter.controller.appDelegate.getTempField().setIrrRate(listItemStepper.getMaximumValue());
                    listItemStepper.setValue(adapter.controller.appDelegate.getTempField().getIrrRate());
                    adapter.controller.areaValueChanged();
                }
                break;

            // The V threshold adds the stepper's own step value and is then capped at the maximum.
            // It shares the thresholdValueChanged notification with case 5.
            case 2:
                adapter.controller.appDelegate.getTempField().setDeficitThresholdV(AddFieldViewController.round(adapter.controller.appDelegate.getTempField().getDeficitThresholdV(), 0));
                if(adapter.controller.appDelegate.getTempField().getDeficitThresholdV() < listItemStepper.getMaximumValue() - 0.0)
                {
                    adapter.controller.appDelegate.getTempField().setDeficitThresholdV(adapter.controller.appDelegate.getTempField().getDeficitThresholdV() + listItemStepper.getStepValue());
                    if(adapter.controller.appDelegate.getTempField().getDeficitThresholdV() > listItemStepper.getMaximumValue())
                        adapter.controller.appDelegate.getTempField().setDeficitThresholdV(listItemStepper.getMaximumValue());
                    listItemStepper.setValue(adapter.controller.appDelegate.getTempField().getDeficitThresholdV());
                    adapter.controller.thresholdValueChanged();
                }
                break;

            // Swhc rises by a fixed 0.01 per tap, and the step is taken only while the rounded
            // value is below the maximum.
            case 3:
                adapter.controller.appDelegate.getTempField().setSwhc(AddFieldViewController.round(adapter.controller.appDelegate.getTempField().getSwhc(), 2));
                if(adapter.controller.appDelegate.getTempField().getSwhc() < listItemStepper.getMaximumValue() - 0.0)
                {
                    adapter.controller.appDelegate.getTempField().setSwhc(0.01 + adapter.controller.appDelegate.getTempField().getSwhc());
                    listItemStepper.setValue(adapter.controller.appDelegate.getTempField().getSwhc());
                    adapter.controller.swhcValueChanged();
                }
                break;

            // IrrEf rises in fixed steps of 5.0, capped at the maximum. For example, 93 with a
            // maximum of 95 becomes 98 and is then clamped to 95.
            case 4:
                adapter.controller.appDelegate.getTempField().setIrrEf(AddFieldViewController.round(adapter.controller.appDelegate.getTempField().getIrrEf(), 0));
                if(adapter.controller.appDelegate.getTempField().getIrrEf() < listItemStepper.getMaximumValue() - 0.0)
                {
                    adapter.controller.appDelegate.getTempField().setIrrEf(5.0 + adapter.controller.appDelegate.getTempField().getIrrEf());
                    if(adapter.controller.appDelegate.getTempField().getIrrEf() > listItemStepper.getMaximumValue())
                        adapter.controller.appDelegate.getTempField().setIrrEf(listItemStepper.getMaximumValue());
                    listItemStepper.setValue(adapter.controller.appDelegate.getTempField().getIrrEf());
                    adapter.controller.irrEfValueChanged();
                }
                break;

            // Works like case 2 but for the R threshold, with the same thresholdValueChanged
            // notification.
            case 5:
                adapter.controller.appDelegate.getTempField().setDeficitThresholdR(AddFieldViewController.round(adapter.controller.appDelegate.getTempField().getDeficitThresholdR(), 0));
                if(adapter.controller.appDelegate.getTempField().getDeficitThresholdR() < listItemStepper.getMaximumValue() - 0.0)
                {
                    adapter.controller.appDelegate.getTempField().setDeficitThresholdR(adapter.controller.appDelegate.getTempField().getDeficitThresholdR() + listItemStepper.getStepValue());
                    if(adapter.controller.appDelegate.getTempField().getDeficitThresholdR() > listItemStepper.getMaximumValue())
                        adapter.controller.appDelegate.getTempField().setDeficitThresholdR(listItemStepper.getMaximumValue());
                    listItemStepper.setValue(adapter.controller.appDelegate.getTempField().getDeficitThresholdR());
                    adapter.controller.thresholdValueChanged();
                }
                break;
        }
    }
}
