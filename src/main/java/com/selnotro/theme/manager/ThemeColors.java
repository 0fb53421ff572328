package com.selnotro.theme.manager;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.R;

/**
 * The colours of the app's current theme.
 */
public class ThemeColors {

    public static int getPrimaryColor() {
        return ContextCompat.getColor(AtworkApplication.appContext, R.color.theme_primary);
    }

    public static int getPrimaryTextColor() {
        return ContextCompat.getColor(AtworkApplication.appContext, R.color.common_item_black);
    }

    public static int getSecondaryTextColor() {
        return ContextCompat.getColor(AtworkApplication.appContext, R.color.login_text_secondary);
    }

    public static int getNormalTextColor() {
        return getPrimaryTextColor();
    }

    public static int getSelectedTextColor() {
        return getPrimaryColor();
    }

    /**
     * The colour of a "#RRGGBB" text, the selected text colour when there is none.
     */
    public static int parseColor(String color) {
        return TextUtils.isEmpty(color) ? getSelectedTextColor() : Color.parseColor(color);
    }
}
