package com.selnotro.atwork.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A bar whose width an animation shrinks ("layoutWidth") while something runs, centred in its
 * parent.
 */
public class LineView extends View {

    private int fullWidth = -1;

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLayoutWidth(int width) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (fullWidth < 0) {
            fullWidth = params.width;
        }
        params.width = width;
        setLayoutParams(params);
    }

    /** The bar at its full width again. */
    public void resetProgress() {
        if (fullWidth != -1) {
            ViewGroup.LayoutParams params = getLayoutParams();
            params.width = fullWidth;
            setLayoutParams(params);
        }
    }
}
