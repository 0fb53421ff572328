package com.selnotro.theme.manager;

import android.support.v4.content.ContextCompat;

import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.R;

/** The colours of the app's theme. */
public class ThemeColors {

    public static int getPrimaryTextColor() {
        return ContextCompat.getColor(AtworkApplication.appContext, R.color.common_text_color);
    }
}
