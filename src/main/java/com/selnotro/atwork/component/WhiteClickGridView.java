/*
 * Intercepts the finger-up of a touch that pointToPosition maps to no cell and hands it to the
 * listener. The listener's return value becomes onTouchEvent's result, and GridView's own handling
 * is skipped for that event. Every other event, and every event when no listener is set, goes to
 * GridView as usual.
 */
package com.selnotro.atwork.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * A grid that tells when a tap lands on no cell (the white space between and after the cells).
 */
public class WhiteClickGridView extends GridView {

    private GridInvalidPositionListener invalidPositionListener;

    public WhiteClickGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchInvalidPositionListener(GridInvalidPositionListener listener) {
        this.invalidPositionListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (null != invalidPositionListener && MotionEvent.ACTION_UP == event.getActionMasked()
                && INVALID_POSITION == pointToPosition((int) event.getX(), (int) event.getY())) {
            return invalidPositionListener.onInvalidPosition(event.getActionMasked());
        }
        return super.onTouchEvent(event);
    }

    public interface GridInvalidPositionListener {
        /**
         * Receives the masked action, which on this path is always ACTION_UP.
         */
        boolean onInvalidPosition(int motionEvent);
    }
}
