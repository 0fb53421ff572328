package com.selnotro.atwork.component.seekbar.sliding;

import android.content.Context;
import android.util.AttributeSet;

import com.selnotro.atwork.component.seekbar.BaseSeekBar;

/**
 * A seek bar with one thumb: both indices are the same tick.
 */
public class SlidingSeekBar extends BaseSeekBar {

    public SlidingSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onTouchIndex(int index) {
        notifyChange(index, index);
    }
}
