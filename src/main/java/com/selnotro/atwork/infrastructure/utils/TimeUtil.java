package com.selnotro.atwork.infrastructure.utils;

/** Time helpers. */
public class TimeUtil {

    public static long getCurrentTimeInMillis() {
        return System.currentTimeMillis();
    }
}
