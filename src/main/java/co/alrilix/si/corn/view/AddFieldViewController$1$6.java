package co.alrilix.si.corn.view;

import android.view.View;

import co.alrilix.si.corn.list_setup.ListItemStepper;

/**
 * Click handler for the "increase" side of a field-setup stepper; the stepper's tag picks which
 * temp-field value it edits.
 */
class AddFieldViewController$1$6 implements View.OnClickListener {

    final ListItemStepper listItemStepper;
    final AddFieldViewController$1 parent;

    AddFieldViewController$1$6(AddFieldViewController$1 addfieldviewcontroller_1, ListItemStepper listitemstepper)
    {
        parent = addfieldviewcontroller_1;
        listItemStepper = listitemstepper;
    }

    // Steps up the temp field value selected by the stepper's tag, then notifies the controller.
    public void onClick(View view)
    {
        // Tags 1 to 5 are handled; any other tag leaves everything unchanged.
        switch(listItemStepper.getTag()) {
            case 1:
                // Rounding to 2 decimals first keeps repeated 0.05 steps from drifting; e.g.
                // 0.30000000000000004 becomes 0.3 before the comparison. The rounded value is
                // written back even when the step below is skipped.
                parent.this$0.appDelegate.getTempField().setIrrRate(AddFieldViewController.round(parent.this$0.appDelegate.getTempField().getIrrRate(), 2));
                // At or above the maximum the click does nothing further: no step, no stepper
                // update, no callback.
                if(parent.this$0.appDelegate.getTempField().getIrrRate() < (double)listItemStepper.getMaximumValue() - 0.0D)
                {
                    parent.this$0.appDelegate.getTempField().setIrrRate(0.050000000000000003D + parent.this$0.appDelegate.getTempField().getIrrRate());
                    // The last step may overshoot, so it is clamped; e.g. 0.98 with maximum 1
                    // becomes 1.03, then 1.0.
                    if(parent.this$0.appDelegate.getTempField().getIrrRate() > (double)listItemStepper.getMaximumValue())
                        parent.this$0.appDelegate.getTempField().setIrrRate((double)listItemStepper.getMaximumValue());
                    listItemStepper.setValue(parent.this$0.appDelegate.getTempField().getIrrRate());
                    parent.this$0.areaValueChanged();
                }
                break;

            case 2:
                // Rounded to a whole number, and stepped by the stepper's own step value rather
                // than a fixed amount.
                parent.this$0.appDelegate.getTempField().setDeficitThresholdV(AddFieldViewController.round(parent.this$0.appDelegate.getTempField().getDeficitThresholdV(), 0));
                if(parent.this$0.appDelegate.getTempField().getDeficitThresholdV() < (double)listItemStepper.getMaximumValue() - 0.0D)
                {
                    parent.this$0.appDelegate.getTempField().setDeficitThresholdV(parent.this$0.appDelegate.getTempField().getDeficitThresholdV() + listItemStepper.getStepValue());
                    if(parent.this$0.appDelegate.getTempField().getDeficitThresholdV() > (double)listItemStepper.getMaximumValue())
                        parent.this$0.appDelegate.getTempField().setDeficitThresholdV((double)listItemStepper.getMaximumValue());
                    listItemStepper.setValue(parent.this$0.appDelegate.getTempField().getDeficitThresholdV());
                    // Shares this callback with tag 5, so either threshold change triggers the
                    // same refresh.
                    parent.this$0.thresholdValueChanged();
                }
                break;

            case 3:
                // Rounded to 2 decimals, then stepped by a fixed 0.01.
                parent.this$0.appDelegate.getTempField().setSwhc(AddFieldViewController.round(parent.this$0.appDelegate.getTempField().getSwhc(), 2));
                if(parent.this$0.appDelegate.getTempField().getSwhc() < (double)listItemStepper.getMaximumValue() - 0.0D)
                {
                    parent.this$0.appDelegate.getTempField().setSwhc(0.01D + parent.this$0.appDelegate.getTempField().getSwhc());
                    listItemStepper.setValue(parent.this$0.appDelegate.getTempField().getSwhc());
                    parent.this$0.swhcValueChanged();
                }
                break;

            case 4:
                // Rounded to a whole number, then stepped by a fixed 5; e.g. 98 with maximum 100
                // becomes 103, then clamped to 100.
                parent.this$0.appDelegate.getTempField().setIrrEf(AddFieldViewController.round(parent.this$0.appDelegate.getTempField().getIrrEf(), 0));
                if(parent.this$0.appDelegate.getTempField().getIrrEf() < (double)listItemStepper.getMaximumValue() - 0.0D)
                {
                    parent.this$0.appDelegate.getTempField().setIrrEf(5D + parent.this$0.appDelegate.getTempField().getIrrEf());
                    if(parent.this$0.appDelegate.getTempField().getIrrEf() > (double)listItemStepper.getMaximumValue())
                        parent.this$0.appDelegate.getTempField().setIrrEf((double)listItemStepper.getMaximumValue());
                    listItemStepper.setValue(parent.this$0.appDelegate.getTempField().getIrrEf());
                    parent.this$0.irrEfValueChanged();
                }
                break;

            case 5:
                // Same rounding, step and clamp as tag 2, applied to the other threshold.
                parent.this$0.appDelegate.getTempField().setDeficitThresholdR(AddFieldViewController.round(parent.this$0.appDelegate.getTempField().getDeficitThresholdR(), 0));
                if(parent.this$0.appDelegate.getTempField().getDeficitThresholdR() < (double)listItemStepper.getMaximumValue() - 0.0D)
                {
                    parent.this$0.appDelegate.getTempField().setDeficitThresholdR(parent.this$0.appDelegate.getTempField().getDeficitThresholdR() + listItemStepper.getStepValue());
                    if(parent.this$0.appDelegate.getTempField().getDeficitThresholdR() > (double)listItemStepper.getMaximumValue())
                        parent.this$0.appDelegate.getTempField().setDeficitThresholdR((double)listItemStepper.getMaximumValue());
                    listItemStepper.setValue(parent.this$0.appDelegate.getTempField().getDeficitThresholdR());
                    parent.this$0.thresholdValueChanged();
                }
                break;
        }
    }
}
