/*
 * Ends auto-decrement: when the finger lifts or the gesture is cancelled, it clears the
 * controller's flag, so the repeat updater stops posting further steps.
 */
package co.alrilix.si.corn.view;

import android.view.MotionEvent;
import android.view.View;

class EditFieldDecrementTouchListener implements View.OnTouchListener {

    final EditFieldItemAdapter adapter;

    EditFieldDecrementTouchListener(EditFieldItemAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            if (adapter.controller.mAutoDecrement) {
                adapter.controller.mAutoDecrement = false;
            }
        }

        // Returning false leaves the event unconsumed, so other handlers still get it.
        return false;
    }
}
