/*
 * Ends auto-increment: on finger lift or cancel, it clears the controller's flag, so the repeat
 * updater stops posting further steps.
 */
package co.alrilix.si.corn.view;

import android.view.MotionEvent;
import android.view.View;

class EditFieldIncrementTouchListener implements View.OnTouchListener {

    final EditFieldItemAdapter adapter;

    EditFieldIncrementTouchListener(EditFieldItemAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            if (adapter.controller.mAutoIncrement) {
                adapter.controller.mAutoIncrement = false;
            }
        }

        // Returning false leaves the event unconsumed, so other handlers still get it.
        return false;
    }
}
