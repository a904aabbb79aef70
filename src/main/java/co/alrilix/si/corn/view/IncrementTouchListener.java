/*
 * Ends a held increment: on finger lift or gesture cancel it clears mAutoIncrement, so the next
 * RepeatUpdater tick stops reposting. Returning false leaves the touch unconsumed.
 */
package co.alrilix.si.corn.view;

import android.view.MotionEvent;
import android.view.View;

class IncrementTouchListener implements View.OnTouchListener {
    final AddFieldViewController controller;

    IncrementTouchListener(AddFieldViewController controller) {
        this.controller = controller;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        if( (motionEvent.getAction()==MotionEvent.ACTION_UP || motionEvent.getAction()==MotionEvent.ACTION_CANCEL)
                && controller.mAutoIncrement) {
            controller.mAutoIncrement = false;

        }
        return false;
    }
}
