package com.selnotro.atwork.utils;

import android.view.View;

import com.selnotro.atwork.R;

/** Backgrounds shared by several views. */
public class DrawableUtils {

    /** The bubble of an own message. */
    public static void applyBubbleBackground(View view) {
        view.setBackgroundResource(R.drawable.shape_chat_right_bubble);
    }
}
