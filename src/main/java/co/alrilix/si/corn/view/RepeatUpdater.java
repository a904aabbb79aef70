/*
 * Drives hold-to-repeat stepping for stepper rows on two screens. A long-click listener posts the
 * first instance on the controller's repeatUpdateHandler. Each run moves the value one step toward
 * valueLimit and clamps it, then writes it to the stepper, the model and the label. It then posts
 * a fresh instance carrying the new value 50 ms later. The chain lasts while the controller's
 * mAutoIncrement or mAutoDecrement flag is set, and ends on the first run that finds both false.
 * The constructor used decides which screen an instance serves.
 */
package co.alrilix.si.corn.view;

import android.widget.TextView;

import co.alrilix.si.corn.R;
import co.alrilix.si.corn.list_setup.ListItemSecondaryLabelStepper;
import co.alrilix.si.corn.list_setup.ListItemStepper;

import java.text.DecimalFormat;

class RepeatUpdater implements Runnable {
    final AddFieldViewController controller;
    /**
     * Current value carried from tick to tick; each repost passes the updated number forward, so
     * an instance never reads the stepper to learn where it is.
     */
    Double value;
    /**
     * Bound fixed at long-press time (the stepper's maximum when incrementing, its minimum when
     * decrementing) and copied unchanged into every repost.
     */
    Double valueLimit;
    TextView title;
    ListItemStepper item;
    DecimalFormat df;
    /**
     * Supplies the tag and, for thresholds, the step size; the long-click listeners and every
     * repost pass the same stepper here and as item.
     */
    final ListItemStepper listItemStepper;
    // SeeDetails screen: its controller, the row's second text and its stepper.
    final SeeDetailsViewController seeDetails;
    TextView subtitle;
    ListItemSecondaryLabelStepper secondaryItem;
    ListItemSecondaryLabelStepper stepper;

    /**
     * Add-field constructor; it leaves seeDetails null, which is what routes run into the tag
     * switch.
     */
    public RepeatUpdater(AddFieldViewController controller, Double value, Double valueLimit, TextView titleText, ListItemStepper item, ListItemStepper listItemStepper){
        this.controller = controller;
        this.seeDetails = null;
        this.listItemStepper = listItemStepper;
        this.value = value;
        this.valueLimit = valueLimit;
        this.title = titleText;
        this.item = item;
        // The format pattern comes from the row's getDecimals, and each repost builds a new
        // DecimalFormat with its new instance.
        this.df = new DecimalFormat(item.getDecimals());
    }

    /**
     * See-details constructor; it nulls controller and listItemStepper, so an instance built here
     * is only usable through runSeeDetails.
     */
    public RepeatUpdater(SeeDetailsViewController ctr, Double value, Double limitValue, TextView title, TextView subtitle, ListItemSecondaryLabelStepper item, ListItemSecondaryLabelStepper stepper) {
        this.controller = null;
        this.listItemStepper = null;
        this.seeDetails = ctr;
        this.stepper = stepper;
        this.value = value;
        this.valueLimit = limitValue;
        this.title = title;
        this.subtitle = subtitle;
        this.secondaryItem = item;
        df = new DecimalFormat(item.getDecimals());
    }

    @Override
    public void run() {
        // This check must come first: on a see-details instance listItemStepper is null and the
        // switch below would dereference it.
        if (seeDetails != null) {
            runSeeDetails();
            return;
        }
        // A tag outside 1 to 5 posts nothing, ending the chain at once.
        switch (listItemStepper.getTag()){
            case 1: // irrigation rate
                value = AddFieldViewController.round(value,2);
                // Increment is tested before decrement, so if both flags were set the value would
                // only rise.
                if(controller.mAutoIncrement){
                    if(value < (valueLimit-0.0)){
                        value += 0.05;
                        // Example: a rate of 1.48 with limit and maximum 1.50 becomes 1.53 and is
                        // clamped to 1.50; the next tick finds 1.50 not below the limit and only
                        // reposts.
                        if (value>item.getMaximumValue())
                            value= item.getMaximumValue();
                        item.setValue(value);
                        // The temp field is written every tick, but unlike a single tap no change
                        // hook such as areaValueChanged is called here.
                        controller.appDelegate.getTempField().setIrrRate(value);
                        title.setText(df.format(value) +" "+ item.getUnity());
                    }
                    // The repost sits outside the limit check, so at the limit the runnable keeps
                    // polling every 50 ms, idle, until the flag clears.
                    controller.repeatUpdateHandler.postDelayed( new RepeatUpdater(controller, value, valueLimit,title, item, listItemStepper ), 50);

                }else if(controller.mAutoDecrement){
                    value = AddFieldViewController.round(value,2);
                    // Example: 0.07 above a limit of 0.05 drops to 0.02 and is clamped back to
                    // 0.05.
                    if(value > (valueLimit+0.0)){
                        value -= 0.05;
                        if (value<item.getMinimumValue())
                            value = item.getMinimumValue();
                        item.setValue(value);
                        controller.appDelegate.getTempField().setIrrRate(value);
                        title.setText(df.format(value) + " "+item.getUnity());
                    }
                    controller.repeatUpdateHandler.postDelayed( new RepeatUpdater(controller, value, valueLimit,title, item, listItemStepper ), 50);
                }
                break;

            case 3: // soil water holding capacity
                // Capacity moves 0.01 per tick, so a one-second hold gives at most about 20 ticks,
                // near 0.20 in total.
                value = AddFieldViewController.round(value,2);
                if(controller.mAutoIncrement){
                    if(value < (valueLimit-0.0)){
                        value += 0.01;
                        item.setValue(value);
                        controller.appDelegate.getTempField().setSwhc(value);
                        title.setText(df.format(value) +" "+ item.getUnity());
                    }
                    controller.repeatUpdateHandler.postDelayed( new RepeatUpdater(controller, value, valueLimit,title, item, listItemStepper ), 50);

                }else if(controller.mAutoDecrement){
                    value = AddFieldViewController.round(value,2);
                    if(value > (valueLimit+0.0)){
                        value -= 0.01;
                        if (value<item.getMinimumValue())
                            value = item.getMinimumValue();
                        item.setValue(value);
                        controller.appDelegate.getTempField().setSwhc(value);
                        title.setText(df.format(value) + " "+item.getUnity());
                    }
                    controller.repeatUpdateHandler.postDelayed( new RepeatUpdater(controller, value, valueLimit,title, item, listItemStepper ), 50);
                }
                break;

            case 2: // deficit threshold V
                // Thresholds pass through round with 0 and step by the stepper's getStepValue; the
                // label appends the per and water-deficit strings instead of a unit.
                value = AddFieldViewController.round(value,0);
                if(controller.mAutoIncrement){
                    if(value < (valueLimit-0.0)){
                        value += listItemStepper.getStepValue();
                        if (value>item.getMaximumValue())
                            value= item.getMaximumValue();
                        item.setValue(value);
                        controller.appDelegate.getTempField().setDeficitThresholdV(value);
                        title.setText(df.format(value) +" "+ controller.mContext.getString(R.string.per) + " "+ controller.mContext.getString(R.string.water_deficit));
                    }
                    controller.repeatUpdateHandler.postDelayed( new RepeatUpdater(controller, value, valueLimit,title, item, listItemStepper ), 50);

                }else if(controller.mAutoDecrement){
                    value = AddFieldViewController.round(value,0);
                    if(value > (valueLimit+0.0)){
                        value -= listItemStepper.getStepValue();
                        if (value<item.getMinimumValue())
                            value = item.getMinimumValue();
                        item.setValue(value);
                        controller.appDelegate.getTempField().setDeficitThresholdV(value);
                        title.setText(df.format(value) + " "+ controller.mContext.getString(R.string.per)+ " "+ controller.mContext.getString(R.string.water_deficit));
                    }
                    controller.repeatUpdateHandler.postDelayed( new RepeatUpdater(controller, value, valueLimit,title, item, listItemStepper ), 50);
                }
                break;
            case 4: // irrigation efficiency
                // Efficiency steps a fixed 5: 92 with maximum 95 becomes 97 and is clamped to 95,
                // after which each tick only reposts.
                value = AddFieldViewController.round(value,0);
                if(controller.mAutoIncrement){
                    if(value < (valueLimit-0.0)){
                        value += 5;
                        if (value>item.getMaximumValue())
                            value= item.getMaximumValue();
                        item.setValue(value);
                        controller.appDelegate.getTempField().setIrrEf(value);
                        // The efficiency label is the number followed by the per string alone.
                        title.setText(df.format(value) +" "+ controller.mContext.getString(R.string.per));
                    }
                    controller.repeatUpdateHandler.postDelayed( new RepeatUpdater(controller, value, valueLimit,title, item, listItemStepper ), 50);

                }else if(controller.mAutoDecrement){
                    value = AddFieldViewController.round(value,0);
                    if(value > (valueLimit+0.0)){
                        value -= 5;
                        if (value<item.getMinimumValue())
                            value = item.getMinimumValue();
                        item.setValue(value);
                        controller.appDelegate.getTempField().setIrrEf(value);
                        title.setText(df.format(value) + " "+controller.mContext.getString(R.string.per));
                    }
                    controller.repeatUpdateHandler.postDelayed( new RepeatUpdater(controller, value, valueLimit,title, item, listItemStepper ), 50);
                }
                break;
            case 5: // deficit threshold R
                value = AddFieldViewController.round(value,0);
                if(controller.mAutoIncrement){
                    if(value < (valueLimit-0.0)){
                        value += listItemStepper.getStepValue();
                        if (value>item.getMaximumValue())
                            value= item.getMaximumValue();
                        item.setValue(value);
                        controller.appDelegate.getTempField().setDeficitThresholdR(value);
                        title.setText(df.format(value) +" "+ controller.mContext.getString(R.string.per) + " "+ controller.mContext.getString(R.string.water_deficit));
                    }
                    controller.repeatUpdateHandler.postDelayed( new RepeatUpdater(controller, value, valueLimit,title, item, listItemStepper ), 50);

                }else if(controller.mAutoDecrement){
                    value = AddFieldViewController.round(value,0);
                    if(value > (valueLimit+0.0)){
                        value -= listItemStepper.getStepValue();
                        if (value<item.getMinimumValue())
                            value = item.getMinimumValue();
                        item.setValue(value);
                        controller.appDelegate.getTempField().setDeficitThresholdR(value);
                        title.setText(df.format(value) + " "+ controller.mContext.getString(R.string.per)+ " "+ controller.mContext.getString(R.string.water_deficit));
                    }
                    controller.repeatUpdateHandler.postDelayed( new RepeatUpdater(controller, value, valueLimit,title, item, listItemStepper ), 50);
                }
                break;
        }
    }

    /**
     * See-details variant: tag 1 moves the applied irrigation by 0.05 and tag 2 the rain by 0.01.
     * The result goes into controller.irrigationApplied or controller.rain, and both title and
     * subtitle are refreshed. Unlike run, the flag test comes before the tag switch, and any other
     * tag reaches default without reposting, which ends the chain.
     */
    void runSeeDetails() {
        // These locals shadow the fields, so from here controller means the see-details screen and
        // item the secondary-label row.
        SeeDetailsViewController controller = seeDetails;
        ListItemSecondaryLabelStepper item = secondaryItem;
        // Flags are read from the see-details controller; the chain stops only when that
        // controller's flags are cleared.
        if (controller.mAutoIncrement) {

            value = SeeDetailsViewController.round(value,2);

            switch (stepper.getTag()) {

                case 1:

                    if (value < 0 + valueLimit) {

                        value = value + .05D;

                        if (value > item.getMaximumValue()) {
                            value = item.getMaximumValue();
                        }

                        item.setValue(value);

                        controller.irrigationApplied = value;

                        title.setText(df.format(value) + " " + item.getUnity());
                        // The subtitle shows value times controller.irrigationEf; for example,
                        // 1.00 applied at irrigationEf 0.85 shows 0.85 effective, formatted with
                        // df.
                        subtitle.setText(controller.mContext.getString(R.string.effective) + " " + df.format(value * controller.irrigationEf) + " " + stepper.getUnity());
                    }

                    // The repost uses the see-details constructor, so the next tick returns to
                    // this method.
                    controller.repeatUpdateHandler.postDelayed( new RepeatUpdater(controller, value, valueLimit, title, subtitle, item, stepper), 50 );

                    break;

                case 2:

                    if (value < 0 + valueLimit) {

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

            switch (stepper.getTag()) {

                case 1:

                    // Decrement mirrors increment: a step is taken only while value is above
                    // valueLimit, which the long press set to the minimum.
                    if (value > 0 + valueLimit) {

                        value = value - .05D;

                        if (value < item.getMinimumValue()) {
                            value = item.getMinimumValue();
                        }

                        item.setValue(value);

                        controller.irrigationApplied = value;

                        title.setText(df.format(value) + " " + item.getUnity());
                        subtitle.setText(controller.mContext.getString(R.string.effective) + " " + df.format(value * controller.irrigationEf) + " " + stepper.getUnity());
                    }

                    // As in the increment branch, the repost happens even when no step was taken,
                    // keeping the loop alive until mAutoDecrement clears.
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
