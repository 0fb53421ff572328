package com.selnotro.atwork.utils;

import android.content.res.TypedArray;
import android.view.View;

/**
 * Gives list rows the platform's touch feedback.
 */
public class ViewUtils2 {

    public static void setupView(View view) {
        TypedArray attributes = view.getContext().obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});
        view.setBackground(attributes.getDrawable(0));
        attributes.recycle();
    }
}
