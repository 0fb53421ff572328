package com.selnotro.atwork.infrastructure.shared;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

import com.selnotro.atwork.infrastructure.utils.DensityUtils;
import com.selnotro.atwork.infrastructure.utils.language.LocaleUtils;

/**
 * Remembers the soft keyboard's height, so panels shown in its place can take the same height,
 * and keeps the keyboard from coming up by itself on screens that don't want it.
 */
public class KeyboardHelper {

    private static final String PREFS = "keyboard";
    private static final String KEY_HEIGHT = "keyboard_height";
    private static final String KEY_LANGUAGE = "language";
    private static final int DEFAULT_HEIGHT_DP = 260;

    /**
     * When disabled, the screen's keyboard stays down until a field asks for it.
     */
    public static void setKeyboardEnabled(Activity activity, boolean enabled) {
        activity.getWindow().setSoftInputMode(enabled ? WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED
                : WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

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

    /**
     * Stores the app's language, one of LocaleUtils' codes.
     */
    public static void setLanguage(Context context, int language) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY_LANGUAGE, language).apply();
    }

    public static int getLanguage(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_LANGUAGE, LocaleUtils.FOLLOW_SYSTEM);
    }
}
