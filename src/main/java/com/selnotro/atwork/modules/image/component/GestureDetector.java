/*
 * Passes each touch event to the platform detector and, on ACTION_UP, also to the listener's onUp.
 * It returns true if either of them handled the event.
 */
package com.selnotro.atwork.modules.image.component;

import android.content.Context;
import android.view.MotionEvent;

/** Android's gesture detector that also tells its listener when the finger leaves the screen. */
public class GestureDetector {

    public static class SimpleOnGestureListener extends android.view.GestureDetector.SimpleOnGestureListener {

        public boolean onUp(MotionEvent e) {
            // By default an up event adds nothing to the result.
            return false;
        }
    }

    private final android.view.GestureDetector mDetector;

    private final SimpleOnGestureListener mListener;

    public GestureDetector(Context context, SimpleOnGestureListener listener) {
        mDetector = new android.view.GestureDetector(context, listener);
        mListener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = mDetector.onTouchEvent(event);
        if (MotionEvent.ACTION_UP == event.getActionMasked()) {
            // onUp runs after the platform detector has seen the same up event, so its tap
            // callbacks for that event come first.
            handled |= mListener.onUp(event);
        }
        return handled;
    }
}
