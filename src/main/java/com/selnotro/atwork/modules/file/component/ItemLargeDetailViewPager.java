package com.selnotro.atwork.modules.file.component;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A pager of large items whose page listener also hears which page was shown before, and hears of
 * scrolls only while a page is off its place.
 */
public class ItemLargeDetailViewPager extends ViewPager {

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float offset, int offsetPixels);

        void onPageSelected(int position, int prePosition);

        void onPageScrollStateChanged(int state);
    }

    private int mPrePosition;

    public ItemLargeDetailViewPager(Context context) {
        super(context);
    }

    public ItemLargeDetailViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPageChangeListener(final OnPageChangeListener listener) {
        addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                // a page at rest (as laid out) is not scrolling
                if (0 != offsetPixels) {
                    listener.onPageScrolled(position, offset, offsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                int pre = mPrePosition;
                mPrePosition = position;
                listener.onPageSelected(position, pre);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.onPageScrollStateChanged(state);
            }
        });
    }
}
