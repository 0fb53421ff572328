package com.selnotro.atwork.infrastructure.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the user reads them.
 */
public class TimeUtil {

    public static String formatMillis(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static String getDateFormat(Context context) {
        return "yyyy-MM-dd";
    }

    public static long getCurrentTimeInMillis() {
        return System.currentTimeMillis();
    }
}
