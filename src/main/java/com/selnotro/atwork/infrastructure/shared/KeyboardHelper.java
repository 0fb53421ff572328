package com.selnotro.atwork.infrastructure.shared;

import android.content.Context;

import com.selnotro.atwork.infrastructure.utils.DensityUtils;

/**
 * Remembers the soft keyboard's height, so panels shown in its place can take the same height.
 */
public class KeyboardHelper {

    private static final String PREFS = "keyboard";
    private static final String KEY_HEIGHT = "keyboard_height";
    private static final int DEFAULT_HEIGHT_DP = 260;

    public static void saveKeyboardHeight(Context context, int height) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY_HEIGHT, height).apply();
    }

    /**
     * Stores a usual height until the keyboard has been seen once.
     */
    public static void init(Context context) {
        if (!context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).contains(KEY_HEIGHT)) {
            saveKeyboardHeight(context, DensityUtils.dip2px(context, DEFAULT_HEIGHT_DP));
        }
    }
}
