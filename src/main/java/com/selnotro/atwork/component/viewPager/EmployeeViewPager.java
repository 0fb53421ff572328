package com.selnotro.atwork.component.viewPager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A pager as tall as its current page, to sit in a scroll view. Pages are tagged TAG + position.
 */
public class EmployeeViewPager extends ViewPager {

    public static String TAG = "EmployeeViewPager";

    private int mHeight;

    public EmployeeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Takes the page's height; null leaves the height as it is. */
    public void measureCurrentView(View view) {
        if (null == view) {
            return;
        }
        view.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mHeight = view.getMeasuredHeight();
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (0 < mHeight) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
