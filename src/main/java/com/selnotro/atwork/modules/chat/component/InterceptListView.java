/*
 * ListView that reports every intercepted touch to a listener and adds a two-stage jump to a
 * target row: first a posted smooth scroll, then, once scrolling is idle and the list has stopped
 * moving, an exact setSelectionFromTop. pendingPosition and smoothScrolling carry state from
 * smoothScrollToPositionFromTop to onScrollStateChanged. The owner has to call
 * onScrollStateChanged from its own scroll listener, passing the first visible position it saw at
 * that moment.
 */
package com.selnotro.atwork.modules.chat.component;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import java.lang.reflect.Method;

import static android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
import static android.widget.AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;

public class InterceptListView extends ListView {
    private OnInterceptListener interceptListener;

    /**
     * Target row of the last smooth-scroll request, applied again by onScrollStateChanged once
     * scrolling settles.
     */
    int pendingPosition;

    public boolean smoothScrolling = false;

    public InterceptListView(Context context) {
        super(context);
    }

    public InterceptListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The listener only observes each event; whether to intercept is still decided by
        // ListView.
        if (null != this.interceptListener) {
            this.interceptListener.onInterceptTouch(ev);
        }

        return super.onInterceptTouchEvent(ev);
    }

    public void setOnInterceptListener(OnInterceptListener interceptListener) {
        this.interceptListener = interceptListener;
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    @Override
    public void smoothScrollToPositionFromTop(int position, int offset, int duration) {
        // 这个方法是ListView的实现方法，我们先得到用户想要滚到的视图从getViewAtPosition(position)
        View view = getViewAtPosition(position);
        if (view != null) {
            // Skips scrolling when the target row already sits at the top, or is below the top
            // while the list cannot scroll up any further.
            if(view.getTop() ==0 || (view.getTop() > 0 && !canScrollVertically(-1))){

                return;
            }

        }
        pendingPosition = position;
        smoothScrolling = true;
        // Posting runs the real scroll on a later pass of the message loop, after the flag and the
        // pending position are recorded.
        new Handler().post(() -> super.smoothScrollToPositionFromTop(position, offset, duration));
    }

    /**
     * 根据position得到ListView的子View
     *
     * */
    public View getViewAtPosition(int position) {
        // Maps an adapter position to a child index by subtracting the first visible position:
        // with row 10 first on screen and position 12, child 2 is returned. Rows that are not on
        // screen give null.
        View view = null;
        int start = getFirstVisiblePosition();
        int middle = (position - start);
        if(middle < 0 || middle >= getChildCount()) {
            return  view;
        }
        view = getChildAt(middle);
        return view;
    }

    public void setSmoothScrolling(boolean smoothScrolling) {
        this.smoothScrolling = smoothScrolling;
    }

    public boolean isSmoothScrolling() {
        return smoothScrolling;
    }

    /**
     * lastPosition should be the first visible position at the moment the state changed. On idle
     * the check waits 100 ms; if that position is unchanged, the smooth scroll counts as finished
     * and the list jumps to pendingPosition, 80 pixels below the top. A touch scroll clears the
     * smoothScrolling flag so the user's drag takes over.
     */
    public void onScrollStateChanged(int scrollState, int lastPosition) {
        if(scrollState == SCROLL_STATE_IDLE) {

            // if the list has not moved since, jump to the pending position
            new Handler().postDelayed(() -> {
                if (lastPosition == getFirstVisiblePosition()) {
                    setSmoothScrolling(false);
                    setSelectionFromTop(pendingPosition, 80);
                }
            }, 100);

        } else if(SCROLL_STATE_TOUCH_SCROLL == scrollState) {
            setSmoothScrolling(false);
        }
    }

    @Override
    public void scrollListBy(int y) {

        // Below API 19 ListView has no public scrollListBy, so the hidden
        // AbsListView.trackMotionScroll is called by reflection with both arguments set to -y.
        if (Build.VERSION.SDK_INT >= 19) {
            super.scrollListBy(y);

        } else {
            invokeTrackMotionScroll(-y, -y);
        }
    }

    private void invokeTrackMotionScroll(int newY, int oldY) {
        try {
            Method method = AbsListView.class.getDeclaredMethod("trackMotionScroll", int.class, int.class);
            method.setAccessible(true);
            method.invoke(this, newY, oldY);

        } catch(Exception e) {
            // Any reflection failure is rethrown unchecked, so a missing method ends in a crash
            // rather than a scroll that silently does nothing.
            throw new RuntimeException(e);
        }
    }

    public interface OnInterceptListener {
        void onInterceptTouch(MotionEvent ev);
    }
}
