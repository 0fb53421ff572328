/*
 * Formats times with the default locale and time zone, and does day arithmetic on millisecond
 * clocks.
 */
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
        // Builds a fresh SimpleDateFormat on each call, so no formatter is shared between threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static String getDateFormat(Context context) {
        // The context is ignored, and both format getters answer fixed patterns.
        return "yyyy-MM-dd";
    }

    public static long getCurrentTimeInMillis() {
        return System.currentTimeMillis();
    }

    public static String getTimeFormat(Context context) {
        return "yyyy-MM-dd HH:mm";
    }

    public static String getStringForMillis(long millis, String pattern) {
        return formatMillis(millis, pattern);
    }

    /** The time days ago. */
    public static long getTimeBeforeDays(int days) {
        // Negates days, so 3 gives now minus 259,200,000 ms.
        return getExpiredTime(-days);
    }

    /** The time days from now. */
    public static long getExpiredTime(int days) {
        // The 24L keeps the product in long: 30 days is 2,592,000,000 ms, which would overflow an
        // int.
        return System.currentTimeMillis() + days * 24L * 60 * 60 * 1000;
    }

    public static int compareTo(long first, long second) {
        return Long.compare(first, second);
    }

    /** Whether a time limit has passed at the given time. */
    public static boolean isExpired(long now, long expiredTime) {
        // Strictly greater, so a now equal to expiredTime is not yet expired.
        return now > expiredTime;
    }

    public static String formatTime(long millis, String pattern) {
        return formatMillis(millis, pattern);
    }
}
