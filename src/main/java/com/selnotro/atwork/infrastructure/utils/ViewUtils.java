package com.selnotro.atwork.infrastructure.utils;

import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnotro.atwork.R;

public class ViewUtils {

    public static void setVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Colours an input's underline by whether the input has focus.
     */
    public static void setFocusState(View line, boolean focused) {
        line.setBackgroundColor(ContextCompat.getColor(line.getContext(),
                focused ? R.color.login_input_line_focused : R.color.login_input_line));
    }

    public static void setElevation(View view, int elevationPx) {
        ViewCompat.setElevation(view, elevationPx);
    }

    public static void setViewWidth(View view, int width) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        view.setLayoutParams(params);
    }

    public static void setViewHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
    }

    /**
     * The width the view's text takes in its paint.
     */
    public static int measureTextWidth(TextView textView) {
        return (int) Math.ceil(textView.getPaint().measureText(textView.getText().toString()));
    }

    /**
     * The height the view takes, measured with no limit when it has not been laid out yet.
     */
    public static int getViewHeight(View view) {
        if (0 == view.getHeight()) {
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            return view.getMeasuredHeight();
        }
        return view.getHeight();
    }

    /** Gives a list row the platform's touch feedback. */
    public static void setItemBackground(View view) {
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
