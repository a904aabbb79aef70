package co.alrilix.si.corn.view;

import android.widget.TextView;

import co.alrilix.si.corn.R;
import co.alrilix.si.corn.list_setup.ListItemSecondaryLabelStepper;

import java.text.DecimalFormat;

/**
 * Performs one step of a long-press repeat on a stepper row. Each run takes at most one step and
 * posts a new updater 50 ms later, about 20 steps a second. That is 1.00 in per second for
 * irrigation and 0.20 in per second for rain. The chain ends on the first run after the
 * controller's flag is cleared. Steps change only the row texts and the controller's working
 * field.
 */
class RepeatUpdater implements Runnable {
    final SeeDetailsViewController controller;
    DecimalFormat df;
    Double value, valueLimit;
    TextView title, subtitle;
    ListItemSecondaryLabelStepper item;
    ListItemSecondaryLabelStepper stepper;

    /**
     * The controller passes the same stepper object as both item and stepper.
     */
    public RepeatUpdater(SeeDetailsViewController ctr, Double value, Double limitValue, TextView title, TextView subtitle, ListItemSecondaryLabelStepper item, ListItemSecondaryLabelStepper stepper) {
        this.controller = ctr;
        this.stepper = stepper;
        this.value = value;
        this.valueLimit = limitValue;
        this.title = title;
        this.subtitle = subtitle;
        this.item = item;
        df = new DecimalFormat(item.getDecimals());
    }

    public void run() {
        if (controller.mAutoIncrement) {

            // Rounding removes float drift left by earlier steps before the comparison with the
            // limit.
            value = SeeDetailsViewController.round(value,2);

            switch ((int) stepper.getTag()) {

                case 1:

                    // At the limit no step is taken, but the chain keeps rescheduling until the
                    // press ends.
                    if (value < 0 + valueLimit) {

                        // Tag 1 steps by 0.05 and clamps to the item's maximum.
                        value = value + .05D;

                        if (value > item.getMaximumValue()) {
                            value = item.getMaximumValue();
                        }

                        item.setValue(value);

                        controller.irrigationApplied = value;

                        title.setText(df.format(value) + " " + item.getUnity());
                        subtitle.setText(controller.mContext.getString(R.string.effective) + " " + df.format(value * controller.irrigationEf) + " " + stepper.getUnity());
                    }

                    controller.repeatUpdateHandler.postDelayed( new RepeatUpdater(controller, value, valueLimit, title, subtitle, item, stepper), 50 );

                    break;

                case 2:

                    if (value < 0 + valueLimit) {

                        // Tag 2 steps by 0.01 without a clamp.
                        value = value + .01D;

                        item.setValue(value);

                        controller.rain = value;

                        title.setText(df.format(value) + " " + item.getUnity());
                        subtitle.setText(controller.mContext.getString(R.string.effective) + " " + df.format(value * controller.irrigationEf) + " " + stepper.getUnity());
                    }

                    controller.repeatUpdateHandler.postDelayed( new RepeatUpdater(controller, value, valueLimit, title, subtitle, item, stepper), 50 );

                    break;

                default:

                    break;
            }
        }
        else if (controller.mAutoDecrement) {

            value = SeeDetailsViewController.round(value,2);

            switch ((int) stepper.getTag()) {

                case 1:

                    if (value > 0 + valueLimit) {

                        // Tag 1 steps down by 0.05 and clamps to the item's minimum.
                        value = value - .05D;

                        if (value < item.getMinimumValue()) {
                            value = item.getMinimumValue();
                        }

                        item.setValue(value);

                        controller.irrigationApplied = value;

                        title.setText(df.format(value) + " " + item.getUnity());
                        subtitle.setText(controller.mContext.getString(R.string.effective) + " " + df.format(value * controller.irrigationEf) + " " + stepper.getUnity());
                    }

                    controller.repeatUpdateHandler.postDelayed( new RepeatUpdater(controller, value, valueLimit, title, subtitle, item, stepper), 50 );

                    break;

                case 2:

                    if (value > 0 + valueLimit) {

                        value = value - .01D;

                        item.setValue(value);

                        controller.rain = value;

                        title.setText(df.format(value) + " " + item.getUnity());
                        subtitle.setText(controller.mContext.getString(R.string.effective) + " " + df.format(value * controller.irrigationEf) + " " + stepper.getUnity());
                    }

                    controller.repeatUpdateHandler.postDelayed( new RepeatUpdater(controller, value, valueLimit, title, subtitle, item, stepper), 50 );

                    break;

                default:

                    break;
            }
        }
    }
}
