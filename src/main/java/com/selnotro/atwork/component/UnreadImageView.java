/*
 * An AppCompatImageView built from XML; its only addition is setIcon, which sets the image from a
 * drawable resource id.
 */
package com.selnotro.atwork.component;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * The title bar's image that marks unread news.
 */
public class UnreadImageView extends AppCompatImageView {

    public UnreadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIcon(int resId) {
        setImageResource(resId);
    }
}
