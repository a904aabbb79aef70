/*
 * Applies one tap of a stepper's minus button to the temp field being edited. The stepper's tag
 * picks the field. Each case passes the stored value through AddFieldViewController.round, lowers
 * it by one step only while it is above the stepper's minimum, and clamps any undershoot back to
 * that minimum. It then copies the result into the stepper and calls the controller hook for that
 * field. At or below the minimum a tap changes nothing further and calls no hook.
 */
package co.alrilix.si.corn.view;

import android.view.View;

import co.alrilix.si.corn.list_setup.ListItemStepper;

class DecrementClickListener implements View.OnClickListener {
    final AddFieldViewController controller;
    final ListItemStepper listItemStepper;

    DecrementClickListener(AddFieldViewController controller, ListItemStepper stepper) {

        this.controller = controller;
        this.listItemStepper = stepper;
    }

    @Override
    public void onClick(View v) {
        // Tags other than 1 to 5 match no case, so the tap is ignored.
        switch (listItemStepper.getTag()){
            case 1: // irrigation rate
                // The stored rate is rewritten with the round result even when the tap is then
                // rejected at the minimum.
                controller.appDelegate.getTempField().setIrrRate(AddFieldViewController.round(controller.appDelegate.getTempField().getIrrRate(), 2));
                // Example: a rate of 0.07 with minimum 0.05 passes this check, drops to 0.02 below
                // and is clamped back to 0.05.
                if (controller.appDelegate.getTempField().getIrrRate()> (listItemStepper.getMinimumValue()+0.0)){
                    controller.appDelegate.getTempField().setIrrRate(controller.appDelegate.getTempField().getIrrRate() -0.05);
                    if (controller.appDelegate.getTempField().getIrrRate()<listItemStepper.getMinimumValue())
                        controller.appDelegate.getTempField().setIrrRate(listItemStepper.getMinimumValue());
                    // The stepper is set from the field after clamping, so both hold the same
                    // value when areaValueChanged runs.
                    listItemStepper.setValue(controller.appDelegate.getTempField().getIrrRate());
                    controller.areaValueChanged();
                }
                break;
            case 4: // irrigation efficiency
                controller.appDelegate.getTempField().setIrrEf(AddFieldViewController.round(controller.appDelegate.getTempField().getIrrEf(), 0));
                if (controller.appDelegate.getTempField().getIrrEf()> (listItemStepper.getMinimumValue()+0.0)){
                    // Efficiency moves a fixed 5 per tap: 92 becomes 87, while 7 with minimum 5
                    // becomes 2 and is clamped to 5.
                    controller.appDelegate.getTempField().setIrrEf(controller.appDelegate.getTempField().getIrrEf() -5);
                    if (controller.appDelegate.getTempField().getIrrEf()<listItemStepper.getMinimumValue())
                        controller.appDelegate.getTempField().setIrrEf(listItemStepper.getMinimumValue());
                    listItemStepper.setValue(controller.appDelegate.getTempField().getIrrEf());
                    controller.irrEfValueChanged();
                }
                break;
            case 3: // soil water holding capacity
                controller.appDelegate.getTempField().setSwhc(AddFieldViewController.round(controller.appDelegate.getTempField().getSwhc(), 2));
                if (controller.appDelegate.getTempField().getSwhc()> (listItemStepper.getMinimumValue()+0.0)){
                    // Capacity moves by a fixed 0.01 per tap, with the same clamp to the minimum.
                    controller.appDelegate.getTempField().setSwhc(controller.appDelegate.getTempField().getSwhc() -0.01);
                    if (controller.appDelegate.getTempField().getSwhc()<listItemStepper.getMinimumValue())
                        controller.appDelegate.getTempField().setSwhc(listItemStepper.getMinimumValue());
                    listItemStepper.setValue(controller.appDelegate.getTempField().getSwhc());
                    controller.swhcValueChanged();
                }
                break;
            case 2: // deficit threshold V
                controller.appDelegate.getTempField().setDeficitThresholdV(AddFieldViewController.round(controller.appDelegate.getTempField().getDeficitThresholdV(), 0));
                if (controller.appDelegate.getTempField().getDeficitThresholdV()> (listItemStepper.getMinimumValue()+0.0)){
                    // Thresholds take their step from the stepper's getStepValue instead of a
                    // fixed amount, so the step size belongs to the stepper rather than to this
                    // listener.
                    controller.appDelegate.getTempField().setDeficitThresholdV(controller.appDelegate.getTempField().getDeficitThresholdV() -listItemStepper.getStepValue());
                    if (controller.appDelegate.getTempField().getDeficitThresholdV()<listItemStepper.getMinimumValue())
                        controller.appDelegate.getTempField().setDeficitThresholdV(listItemStepper.getMinimumValue());
                    listItemStepper.setValue(controller.appDelegate.getTempField().getDeficitThresholdV());
                    // Both threshold tags, 2 and 5, report through the same thresholdValueChanged
                    // hook.
                    controller.thresholdValueChanged();
                }
                break;
            case 5: // deficit threshold R
                controller.appDelegate.getTempField().setDeficitThresholdR(AddFieldViewController.round(controller.appDelegate.getTempField().getDeficitThresholdR(), 0));
                if (controller.appDelegate.getTempField().getDeficitThresholdR()> (listItemStepper.getMinimumValue()+0.0)){
                    controller.appDelegate.getTempField().setDeficitThresholdR(controller.appDelegate.getTempField().getDeficitThresholdR() -listItemStepper.getStepValue());
                    if (controller.appDelegate.getTempField().getDeficitThresholdR()<listItemStepper.getMinimumValue())
                        controller.appDelegate.getTempField().setDeficitThresholdR(listItemStepper.getMinimumValue());
                    listItemStepper.setValue(controller.appDelegate.getTempField().getDeficitThresholdR());
                    controller.thresholdValueChanged();

                }
                break;
        }
    }

}
