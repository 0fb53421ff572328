package com.selnotro.theme.manager;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.R;

/**
 * The colours of the app's theme.
 */
public class ThemeColors {

    private static final int NORMAL_TEXT = 0xFF222222;
    private static final int SELECTED_TEXT = 0xFF1E6FD9;

    /** The theme's main colour, for selected tabs and active buttons. */
    public static int getPrimaryColor() {
        return SELECTED_TEXT;
    }

    public static int getNormalTextColor() {
        return NORMAL_TEXT;
    }

    public static int getSelectedTextColor() {
        return SELECTED_TEXT;
    }

    /** The colour of a message's text. */
    public static int getPrimaryTextColor() {
        return NORMAL_TEXT;
    }

    /**
     * The colour of a "#RRGGBB" text, the selected text colour when there is none.
     */
    public static int parseColor(String color) {
        return TextUtils.isEmpty(color) ? SELECTED_TEXT : Color.parseColor(color);
    }

    public static int getSecondaryTextColor() {
        return ContextCompat.getColor(AtworkApplication.appContext, R.color.login_text_secondary);
    }
}
