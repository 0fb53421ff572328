package com.selnotro.atwork.utils;

import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * Gives list rows the platform's touch feedback; scales a bar.
 */
public class ViewUtils2 {

    public static void setupView(View view) {
        TypedArray attributes = view.getContext().obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});
        view.setBackground(attributes.getDrawable(0));
        attributes.recycle();
    }

    /** Makes a bar of fixed height that much taller. */
    public static void scaleView(View view, float scale) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (null != params && 0 < params.height) {
            params.height = (int) (params.height * scale);
            view.setLayoutParams(params);
        }
    }
}
