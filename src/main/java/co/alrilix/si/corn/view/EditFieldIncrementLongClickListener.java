package co.alrilix.si.corn.view;

import android.view.View;
import android.widget.TextView;

import co.alrilix.si.corn.list_setup.ListItemStepper;

class EditFieldIncrementLongClickListener implements View.OnLongClickListener {

    final EditFieldItemAdapter outer;
    final ListItemStepper listItemStepper;
    final TextView title;

    EditFieldIncrementLongClickListener(EditFieldItemAdapter outer, ListItemStepper listItemStepper, TextView title) {
        this.outer = outer;
        this.listItemStepper = listItemStepper;
        this.title = title;
    }

    @Override
    public boolean onLongClick(View view) {
        outer.controller.mAutoIncrement = true;

        outer.controller.repeatUpdateHandler.post(new EditFieldRepeatUpdater(outer, listItemStepper.getValue(), listItemStepper.getMaximumValue(), title, listItemStepper, listItemStepper));

        return false;
    }
}
