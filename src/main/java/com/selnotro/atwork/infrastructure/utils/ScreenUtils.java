package com.selnotro.atwork.infrastructure.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtils {

    /** Screens shorter than this have no room for the copyright line under the login form. */
    private static final int MIN_HEIGHT_FOR_COPYRIGHT_DP = 600;

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean shouldShowCopyright(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels / metrics.density >= MIN_HEIGHT_FOR_COPYRIGHT_DP;
    }
}
