package com.selnotro.atwork.infrastructure.utils;

import android.content.Context;
import android.content.res.Resources;

public class DensityUtils {

    /** The screen's density as a whole number, at least 1. */
    public static int density = Math.max(1, (int) Resources.getSystem().getDisplayMetrics().density);

    /** The height of a list row in px; paddings and margins are fractions of it. */
    public static int baseSize = 48 * density;

    /** One step of a voice bubble's width, which grows with the voice's length. */
    public static int unitWidth = 10 * density;

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, int dp) {
        return dip2px(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int px2dp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
