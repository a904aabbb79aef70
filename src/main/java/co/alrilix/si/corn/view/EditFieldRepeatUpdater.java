/*
 * Drives press-and-hold stepping for the field editing rows. Each instance is posted on the
 * controller's repeatUpdateHandler. When it runs, it moves its value one step toward valueLimit if
 * mAutoIncrement or mAutoDecrement is set. It then writes the value into the stepper item, the
 * temporary field and the title text, and posts a fresh instance carrying the new value 50 ms
 * later. The chain stops only when both flags are false, which the touch listeners set when the
 * finger lifts. It does not call the controller's value-changed callbacks.
 */
package co.alrilix.si.corn.view;

import android.widget.TextView;

import co.alrilix.si.corn.R;
import co.alrilix.si.corn.list_setup.ListItemStepper;

import java.text.DecimalFormat;

class EditFieldRepeatUpdater implements Runnable {

    final EditFieldItemAdapter adapter;
    final ListItemStepper listItemStepper;

    /**
     * The current value carried from one run to the next; each successor starts from the value the
     * previous run produced.
     */
    Double value;
    /**
     * The bound the steps move toward: an upper bound while incrementing and a lower bound while
     * decrementing.
     */
    Double valueLimit;

    TextView title;
    /**
     * Gives the minimum, maximum, unit text and decimal pattern, while listItemStepper gives the
     * row tag and step value.
     */
    ListItemStepper item;
    DecimalFormat df;

    public EditFieldRepeatUpdater(EditFieldItemAdapter adapter, Double value, Double valueLimit, TextView title, ListItemStepper item, ListItemStepper listItemStepper) {
        this.adapter = adapter;
        this.listItemStepper = listItemStepper;


        this.value = value;
        this.valueLimit = valueLimit;

        this.title = title;
        this.item = item;

        // Builds the pattern used to format the title; each posted successor builds it again from
        // the same item.
        String decimals = item.getDecimals();
        df = new DecimalFormat(decimals);


    }

    @Override
    public void run() {
        // The tag selects the field as in the click listener. With an unmatched tag, or with both
        // flags false, nothing is posted and the repeating chain ends.
        int rowId = listItemStepper.getTag();
        switch (rowId) {
            case 1:
                //irrrate
                value = EditFieldViewController.round(value, 2);
                // Increment is checked first, so if both flags were set only the increment branch
                // would run.
                if (adapter.controller.mAutoIncrement) {
                    // For example, from 0.40 with a limit of 0.60, four runs give 0.45, 0.50, 0.55
                    // and 0.60. After that, runs keep re-posting but change nothing.
                    if (value < valueLimit - 0.0) {
                        value = value + 0.05;
                        if (value > item.getMaximumValue()) {
                            value = item.getMaximumValue();
                        }
                        item.setValue(value);
                        // Only the temporary field and the title are updated here; the change
                        // callbacks used by the click listener are not called.
                        adapter.controller.appDelegate.getTempField().setIrrRate(value);
                        title.setText(df.format(value) + " " + item.getUnity());
                    }

                    // Re-posts a new instance rather than this one, passing the updated value. The
                    // loop therefore keeps going every 50 ms while the flag stays set, even after
                    // the limit is reached.
                    adapter.controller.repeatUpdateHandler.postDelayed(new EditFieldRepeatUpdater(adapter, value, valueLimit, title, item, listItemStepper), 50);

                } else if (adapter.controller.mAutoDecrement) {
                    value = EditFieldViewController.round(value, 2);
                    if (value > valueLimit + 0.0) {
                        value = value - 0.05;
                        if (value < item.getMinimumValue()) {
                            value = item.getMinimumValue();
                        }
                        item.setValue(value);
                        adapter.controller.appDelegate.getTempField().setIrrRate(value);
                        title.setText(df.format(value) + " " + item.getUnity());
                    }

                    adapter.controller.repeatUpdateHandler.postDelayed(new EditFieldRepeatUpdater(adapter, value, valueLimit, title, item, listItemStepper), 50);
                }
                break;
            case 2:
                value = EditFieldViewController.round(value, 0);
                if (adapter.controller.mAutoIncrement) {
                    if (value < valueLimit - 0.0) {
                        // Uses the stepper's step value, with the value rounded to a whole number
                        // beforehand.
                        value = value + listItemStepper.getStepValue();
                        if (value > item.getMaximumValue()) {
                            value = item.getMaximumValue();
                        }
                        item.setValue(value);
                        adapter.controller.appDelegate.getTempField().setDeficitThresholdV(value);
                        // Rows 2 and 5 build their title from the value and two string resources
                        // rather than the item's unit.
                        title.setText(df.format(value) + " " + adapter.controller.mContext.getString(R.string.per) + " " + adapter.controller.mContext.getString(R.string.water_deficit));
                    }

                    adapter.controller.repeatUpdateHandler.postDelayed(new EditFieldRepeatUpdater(adapter, value, valueLimit, title, item, listItemStepper), 50);

                } else if (adapter.controller.mAutoDecrement) {
                    value = EditFieldViewController.round(value, 0);
                    if (value > valueLimit + 0.0) {
                        value = value - listItemStepper.getStepValue();
                        if (value < item.getMinimumValue()) {
                            value = item.getMinimumValue();
                        }
                        item.setValue(value);
                        adapter.controller.appDelegate.getTempField().setDeficitThresholdV(value);
                        title.setText(df.format(value) + " " + adapter.controller.mContext.getString(R.string.per) + " " + adapter.controller.mContext.getString(R.string.water_deficit));
                    }

                    adapter.controller.repeatUpdateHandler.postDelayed(new EditFieldRepeatUpdater(adapter, value, valueLimit, title, item, listItemStepper), 50);
                }
                break;
            case 3:
                value = EditFieldViewController.round(value, 2);
                if (adapter.controller.mAutoIncrement) {
                    if (value < valueLimit - 0.0) {
                        value = value + 0.01;
                        item.setValue(value);
                        adapter.controller.appDelegate.getTempField().setSwhc(value);
                        title.setText(df.format(value) + " " + item.getUnity());
                    }

                    adapter.controller.repeatUpdateHandler.postDelayed(new EditFieldRepeatUpdater(adapter, value, valueLimit, title, item, listItemStepper), 50);

                } else if (adapter.controller.mAutoDecrement) {
                    value = EditFieldViewController.round(value, 2);
                    if (value > valueLimit + 0.0) {
                        // Steps by 0.01; with a limit of 0.05 and a minimum of 0.05, a value of
                        // 0.07 reaches 0.05 after two runs.
                        value = value - 0.01;
                        if (value < item.getMinimumValue()) {
                            value = item.getMinimumValue();
                        }
                        item.setValue(value);
                        adapter.controller.appDelegate.getTempField().setSwhc(value);
                        title.setText(df.format(value) + " " + item.getUnity());
                    }

                    adapter.controller.repeatUpdateHandler.postDelayed(new EditFieldRepeatUpdater(adapter, value, valueLimit, title, item, listItemStepper), 50);
                }
                break;
            case 4:
                value = EditFieldViewController.round(value, 0);
                if (adapter.controller.mAutoIncrement) {
                    if (value < valueLimit - 0.0) {
                        // Moves in fixed steps of 5; with a maximum of 90, a value of 88 becomes
                        // 93 and is clamped to 90.
                        value = value + 5;
                        if (value > item.getMaximumValue()) {
                            value = item.getMaximumValue();
                        }
                        item.setValue(value);
                        adapter.controller.appDelegate.getTempField().setIrrEf(value);
                        title.setText(df.format(value) + " " + adapter.controller.mContext.getString(R.string.per));
                    }

                    adapter.controller.repeatUpdateHandler.postDelayed(new EditFieldRepeatUpdater(adapter, value, valueLimit, title, item, listItemStepper), 50);

                } else if (adapter.controller.mAutoDecrement) {
                    value = EditFieldViewController.round(value, 0);
                    if (value > valueLimit + 0.0) {
                        value = value - 5;
                        if (value < item.getMinimumValue()) {
                            value = item.getMinimumValue();
                        }
                        item.setValue(value);
                        adapter.controller.appDelegate.getTempField().setIrrEf(value);
                        // The efficiency title shows only the value and the per string resource.
                        title.setText(df.format(value) + " " + adapter.controller.mContext.getString(R.string.per));
                    }

                    adapter.controller.repeatUpdateHandler.postDelayed(new EditFieldRepeatUpdater(adapter, value, valueLimit, title, item, listItemStepper), 50);
                }
                break;
            case 5:
                value = EditFieldViewController.round(value, 0);
                if (adapter.controller.mAutoIncrement) {
                    if (value < valueLimit - 0.0) {
                        // Same stepping as row 2, applied to the rain threshold.
                        value = value + listItemStepper.getStepValue();
                        if (value > item.getMaximumValue()) {
                            value = item.getMaximumValue();
                        }
                        item.setValue(value);
                        adapter.controller.appDelegate.getTempField().setDeficitThresholdR(value);
                        title.setText(df.format(value) + " " + adapter.controller.mContext.getString(R.string.per) + " " + adapter.controller.mContext.getString(R.string.water_deficit));
                    }

                    adapter.controller.repeatUpdateHandler.postDelayed(new EditFieldRepeatUpdater(adapter, value, valueLimit, title, item, listItemStepper), 50);

                } else if (adapter.controller.mAutoDecrement) {
                    value = EditFieldViewController.round(value, 0);
                    if (value > valueLimit + 0.0) {
                        value = value - listItemStepper.getStepValue();
                        if (value < item.getMinimumValue()) {
                            value = item.getMinimumValue();
                        }
                        item.setValue(value);
                        adapter.controller.appDelegate.getTempField().setDeficitThresholdR(value);
                        title.setText(df.format(value) + " " + adapter.controller.mContext.getString(R.string.per) + " " + adapter.controller.mContext.getString(R.string.water_deficit));
                    }

                    adapter.controller.repeatUpdateHandler.postDelayed(new EditFieldRepeatUpdater(adapter, value, valueLimit, title, item, listItemStepper), 50);
                }
                break;
        }

    }
}
