/*
 * Ends a held decrement: on finger lift or gesture cancel it clears mAutoDecrement, so the next
 * RepeatUpdater tick stops reposting. Returning false leaves the touch unconsumed.
 */
package co.alrilix.si.corn.view;

import android.view.MotionEvent;
import android.view.View;

class DecrementTouchListener implements View.OnTouchListener {
    final AddFieldViewController controller;

    DecrementTouchListener(AddFieldViewController controller) {
        this.controller = controller;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        if( (motionEvent.getAction()==MotionEvent.ACTION_UP || motionEvent.getAction()==MotionEvent.ACTION_CANCEL) && controller.mAutoDecrement) {
            controller.mAutoDecrement = false;
        }
        return false;
    }
}
