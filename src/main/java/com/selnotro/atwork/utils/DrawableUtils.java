package com.selnotro.atwork.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.selnotro.atwork.R;

/** Backgrounds shared by several views. */
public class DrawableUtils {

    /**
     * The current skin's drawable of that name, or null when the skin has none.
     */
    public static Drawable getSkinDrawable(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return 0 == id ? null : ContextCompat.getDrawable(context, id);
    }

    /** The skin's drawable sized to a square of that side, or null. */
    public static Drawable getSkinDrawable(Context context, String name, int size) {
        Drawable drawable = getSkinDrawable(context, name);
        if (null != drawable) {
            drawable.setBounds(0, 0, size, size);
        }
        return drawable;
    }

    /** The bubble of an own message. */
    public static void applyBubbleBackground(View view) {
        view.setBackgroundResource(R.drawable.shape_chat_right_bubble);
    }
}
