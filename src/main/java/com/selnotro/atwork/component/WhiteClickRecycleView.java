/*
 * On each finger-up, uses findChildViewUnder to check whether a child lies under the touch; when
 * none does, it offers the event to the listener. The event is consumed only when the listener
 * returns true. Otherwise RecyclerView handles it as usual, as it does all other events.
 */
package com.selnotro.atwork.component;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** A RecyclerView that tells when a touch ends on no item (its blank space). */
public class WhiteClickRecycleView extends RecyclerView {

    public interface TouchInvalidPositionListener {
        /** True takes the touch. */
        boolean onInvalidPosition(int motionEvent);
    }

    private TouchInvalidPositionListener mListener;

    public WhiteClickRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchInvalidPositionListener(TouchInvalidPositionListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Example: a tap below the last item ends with no child under it, so if the listener
        // returns true, RecyclerView never sees that ACTION_UP.
        if (null != mListener && MotionEvent.ACTION_UP == e.getActionMasked() && null == findChildViewUnder(e.getX(), e.getY())
                && mListener.onInvalidPosition(e.getActionMasked())) {
            return true;
        }
        return super.onTouchEvent(e);
    }
}
