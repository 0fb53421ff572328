/*
 * Turns the list's scroll callbacks into onHide and onShow calls by comparing the first visible
 * row's index and top edge with the last recorded ones. attachTo must be called first, since
 * onScroll reads the attached list and not the view it is passed.
 */
package com.selnotro.atwork.component.listview;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Tells when a list is scrolled down (onHide) or back up (onShow) by more than the threshold, so
 * that bars over the list can make room.
 */
public abstract class ScrollListener implements AbsListView.OnScrollListener {

    private ListView mListView;

    private int mThreshold;

    /**
     * Index and top edge of the first visible row at the last recorded move; both start at 0.
     */
    private int mLastPosition;

    private int mLastTop;

    public abstract void onHide();

    public abstract void onShow();

    public void attachTo(ListView listView) {
        mListView = listView;
    }

    public void setThreshold(int threshold) {
        mThreshold = threshold;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (null == mListView || 0 == mListView.getChildCount()) {
            return;
        }
        View first = mListView.getChildAt(0);
        int top = first.getTop();
        if (firstVisibleItem == mLastPosition) {
            // With a threshold of 20, a last top of 0 and a top of -30 give a delta of 30, so
            // onHide fires and -30 becomes the new reference. Smaller moves keep the old
            // reference, so they add up until one passes the threshold.
            int delta = mLastTop - top;
            if (Math.abs(delta) > mThreshold) {
                if (0 < delta) {
                    onHide();
                } else {
                    onShow();
                }
                mLastTop = top;
            }
        } else {
            // A new first row fires every time, whatever the threshold.
            if (firstVisibleItem > mLastPosition) {
                onHide();
            } else {
                onShow();
            }
            mLastPosition = firstVisibleItem;
            mLastTop = top;
        }
    }
}
