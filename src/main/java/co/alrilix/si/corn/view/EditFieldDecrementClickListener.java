/*
 * Handles one tap on a row's decrement control in the field editing list by lowering the matching
 * value of the app delegate's temporary field by one step. The stepper's tag picks the row. Each
 * branch rounds the stored value, lowers it only while it is above the stepper's minimum, and
 * clamps it at that minimum. It then copies the result into the stepper and calls the controller's
 * change callback for that row. Rows 2 and 5 both end in thresholdValueChanged.
 */
package co.alrilix.si.corn.view;

import android.view.View;

import co.alrilix.si.corn.list_setup.ListItemStepper;

class EditFieldDecrementClickListener implements View.OnClickListener {

    final EditFieldItemAdapter adapter;
    /**
     * Gives the row tag, plus the minimum and step size that the branches use.
     */
    final ListItemStepper listItemStepper;

    EditFieldDecrementClickListener(EditFieldItemAdapter adapter, ListItemStepper listItemStepper) {
        this.adapter = adapter;
        this.listItemStepper = listItemStepper;
    }

    @Override
    public void onClick(View view) {
        // The tag decides which field is edited; a tag outside 1 to 5 matches no case, so the tap
        // changes nothing.
        int rowId = listItemStepper.getTag();
        switch (rowId) {
            case 1:
                // Rounding to two places first stops repeated 0.05 steps from drifting, so a value
                // such as 0.30000000000000004 becomes 0.3 before it is compared and lowered.
                adapter.controller.appDelegate.getTempField().setIrrRate(EditFieldViewController.round(adapter.controller.appDelegate.getTempField().getIrrRate(), 2));
                // The comparison is strict: at exactly the minimum the tap changes nothing and no
                // callback fires.
                if (adapter.controller.appDelegate.getTempField().getIrrRate() > listItemStepper.getMinimumValue() + 0.0) {
                    adapter.controller.appDelegate.getTempField().setIrrRate(adapter.controller.appDelegate.getTempField().getIrrRate() - 0.05);
                    if (adapter.controller.appDelegate.getTempField().getIrrRate() < listItemStepper.getMinimumValue()) {
                        // Clamps when the fixed step overshoots; with a minimum of 0, a rate of
                        // 0.03 becomes -0.02 and is set back to 0.
                        adapter.controller.appDelegate.getTempField().setIrrRate(listItemStepper.getMinimumValue());
                    }
                    // Makes the stepper show the same value the field now holds before the
                    // controller is notified.
                    listItemStepper.setValue(adapter.controller.appDelegate.getTempField().getIrrRate());
                    adapter.controller.areaValueChanged();
                }
                break;
            case 2:
                // This value is rounded to a whole number and lowered by the stepper's own step
                // value, while rows 1, 3 and 4 use fixed steps.
                adapter.controller.appDelegate.getTempField().setDeficitThresholdV(EditFieldViewController.round(adapter.controller.appDelegate.getTempField().getDeficitThresholdV(), 0));
                if (adapter.controller.appDelegate.getTempField().getDeficitThresholdV() > listItemStepper.getMinimumValue() + 0.0) {
                    adapter.controller.appDelegate.getTempField().setDeficitThresholdV(adapter.controller.appDelegate.getTempField().getDeficitThresholdV() - listItemStepper.getStepValue());
                    if (adapter.controller.appDelegate.getTempField().getDeficitThresholdV() < listItemStepper.getMinimumValue()) {
                        adapter.controller.appDelegate.getTempField().setDeficitThresholdV(listItemStepper.getMinimumValue());
                    }
                    listItemStepper.setValue(adapter.controller.appDelegate.getTempField().getDeficitThresholdV());
                    adapter.controller.thresholdValueChanged();
                }
                break;
            case 3:
                adapter.controller.appDelegate.getTempField().setSwhc(EditFieldViewController.round(adapter.controller.appDelegate.getTempField().getSwhc(), 2));
                if (adapter.controller.appDelegate.getTempField().getSwhc() > listItemStepper.getMinimumValue() + 0.0) {
                    // Steps by 0.01 on the two-place grid; with a minimum of 0.05, a value of 0.10
                    // becomes 0.09.
                    adapter.controller.appDelegate.getTempField().setSwhc(adapter.controller.appDelegate.getTempField().getSwhc() - 0.01);
                    if (adapter.controller.appDelegate.getTempField().getSwhc() < listItemStepper.getMinimumValue()) {
                        adapter.controller.appDelegate.getTempField().setSwhc(listItemStepper.getMinimumValue());
                    }
                    listItemStepper.setValue(adapter.controller.appDelegate.getTempField().getSwhc());
                    adapter.controller.swhcValueChanged();
                }
                break;

            case 4:
                //irrigation efficiency
                adapter.controller.appDelegate.getTempField().setIrrEf(EditFieldViewController.round(adapter.controller.appDelegate.getTempField().getIrrEf(), 0));
                if (adapter.controller.appDelegate.getTempField().getIrrEf() > listItemStepper.getMinimumValue() + 0.0) {
                    // Lowers in fixed steps of 5 on a whole number; with a minimum of 50, a value
                    // of 52 becomes 47 and is clamped back to 50.
                    adapter.controller.appDelegate.getTempField().setIrrEf(adapter.controller.appDelegate.getTempField().getIrrEf() - 5);
                    if (adapter.controller.appDelegate.getTempField().getIrrEf() < listItemStepper.getMinimumValue()) {
                        adapter.controller.appDelegate.getTempField().setIrrEf(listItemStepper.getMinimumValue());
                    }
                    listItemStepper.setValue(adapter.controller.appDelegate.getTempField().getIrrEf());
                    adapter.controller.irrEfValueChanged();
                }
                break;

            case 5:
                //rain deficit limit
                adapter.controller.appDelegate.getTempField().setDeficitThresholdR(EditFieldViewController.round(adapter.controller.appDelegate.getTempField().getDeficitThresholdR(), 0));
                if (adapter.controller.appDelegate.getTempField().getDeficitThresholdR() > listItemStepper.getMinimumValue() + 0.0) {
                    // Same step and clamp as row 2, but on the rain threshold, and it shares
                    // thresholdValueChanged with row 2.
                    adapter.controller.appDelegate.getTempField().setDeficitThresholdR(adapter.controller.appDelegate.getTempField().getDeficitThresholdR() - listItemStepper.getStepValue());
                    if (adapter.controller.appDelegate.getTempField().getDeficitThresholdR() < listItemStepper.getMinimumValue()) {
                        adapter.controller.appDelegate.getTempField().setDeficitThresholdR(listItemStepper.getMinimumValue());
                    }
                    listItemStepper.setValue(adapter.controller.appDelegate.getTempField().getDeficitThresholdR());
                    adapter.controller.thresholdValueChanged();
                }
                break;

        }
    }
}
