package com.selnotro.atwork.infrastructure.shared;

import android.content.Context;

/** The soft keyboard's height as last measured, so panels open at its size. */
public class KeyboardInfo {

    public static int getKeyboardHeight(Context context) {
        return context.getSharedPreferences("keyboard_info", Context.MODE_PRIVATE).getInt("height", 0);
    }

    public static void setKeyboardHeight(Context context, int height) {
        context.getSharedPreferences("keyboard_info", Context.MODE_PRIVATE).edit().putInt("height", height).apply();
    }
}
