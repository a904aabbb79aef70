/*
 * A long press on a row's minus button sets mAutoDecrement and posts a first
 * EditFieldRepeatUpdater tick, which steps down toward the stepper minimum until a release clears
 * the flag.
 */
package co.alrilix.si.corn.view;

import android.view.View;
import android.widget.TextView;

import co.alrilix.si.corn.list_setup.ListItemStepper;

class EditFieldDecrementLongClickListener implements View.OnLongClickListener {

    final EditFieldItemAdapter adapter;
    final ListItemStepper listItemStepper;

    final TextView title;

    EditFieldDecrementLongClickListener(EditFieldItemAdapter adapter, ListItemStepper listItemStepper, TextView title) {
        this.adapter = adapter;
        this.listItemStepper = listItemStepper;

        this.title = title;
    }

    @Override
    public boolean onLongClick(View view) {
        // This is set before posting, since a tick that finds both flags false ends the chain at
        // once.
        adapter.controller.mAutoDecrement = true;


        adapter.controller.repeatUpdateHandler.post(new EditFieldRepeatUpdater(adapter, listItemStepper.getValue(), listItemStepper.getMinimumValue(), title, listItemStepper, listItemStepper));

        return false;
    }
}
