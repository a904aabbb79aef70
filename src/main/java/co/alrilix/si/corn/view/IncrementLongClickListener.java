/*
 * Starts hold-to-repeat increment on a long press. It raises the controller's mAutoIncrement flag
 * and posts a RepeatUpdater seeded with the stepper's current value, using its maximum as the
 * limit. The updater keeps stepping until IncrementTouchListener clears the flag.
 */
package co.alrilix.si.corn.view;

import android.view.View;
import android.widget.TextView;

import co.alrilix.si.corn.list_setup.ListItemStepper;

class IncrementLongClickListener implements View.OnLongClickListener {
    final AddFieldViewController controller;
    final ListItemStepper listItemStepper;
    final TextView titleText;

    IncrementLongClickListener(AddFieldViewController controller, ListItemStepper stepper, TextView text) {
        this.controller = controller;
        listItemStepper = stepper;
        titleText = text;
    }

    @Override
   public boolean onLongClick(View v) {
        controller.mAutoIncrement = true;
        controller.repeatUpdateHandler.post( new RepeatUpdater(controller, listItemStepper.getValue(), listItemStepper.getMaximumValue(), titleText, listItemStepper, listItemStepper ) );
        return false;
    }
}
