package com.selnotro.atwork.component.viewPager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A pager of employee records that takes the height of the page shown; each page is tagged TAG
 * plus its position.
 */
public class EmployeeViewPager extends ViewPager {

    public static String TAG = "EmployeeViewPager";

    public EmployeeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void resetHeight(View page) {
        if (null == page) {
            return;
        }
        page.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = page.getMeasuredHeight();
        setLayoutParams(params);
    }
}
