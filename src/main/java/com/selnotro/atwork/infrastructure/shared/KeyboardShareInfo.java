package com.selnotro.atwork.infrastructure.shared;

import android.content.Context;

/** The soft keyboard's height as last measured (-1 before), kept for the next screens. */
public class KeyboardShareInfo {

    private static final String PREFS = "keyboard_info";

    public static int getKeyboardHeight(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt("height", -1);
    }

    public static void setKeyboardHeight(Context context, int height) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt("height", height).apply();
    }
}
