/*
 * Watches a RecyclerView's touches through a gesture detector and reports a single tap over a row
 * with that row's position in a BaseQuickAdapter's data. It only observes, so the rows' own click
 * handling still gets every event.
 */
package com.selnotro.atwork.component.recyclerview.listener;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter;

/**
 * A tap on a row of a list whose adapter is a BaseQuickAdapter, with the row's position in the
 * adapter's data (its header not counted).
 */
public abstract class OnItemClickListener implements RecyclerView.OnItemTouchListener {

    private GestureDetector mGestureDetector;

    public abstract void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position);

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        // Built on the first touch because its context comes from the RecyclerView; later touches
        // reuse it.
        if (null == mGestureDetector) {
            mGestureDetector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    // The adapter must be a BaseQuickAdapter, or this cast throws.
                    BaseQuickAdapter adapter = (BaseQuickAdapter) recyclerView.getAdapter();
                    if (null != child && null != adapter) {
                        // With one header, the row at adapter position 3 gives 2. The header
                        // itself, or a row with no adapter position (-1), gives a negative number
                        // and is skipped.
                        int position = recyclerView.getChildAdapterPosition(child) - adapter.getHeaderLayoutCount();
                        if (0 <= position) {
                            onSimpleItemClick(adapter, child, position);
                        }
                    }
                    return true;
                }
            });
        }
        mGestureDetector.onTouchEvent(event);
        // Never intercepts, so the touch stream goes on to the children.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
