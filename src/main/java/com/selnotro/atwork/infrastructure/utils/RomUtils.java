package com.selnotro.atwork.infrastructure.utils;

import android.os.Build;

/** The maker's Android flavour, where it has its own permission rules; every system here compresses images before sending. */
public class RomUtils {

    public static boolean isMiui() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isFlyme() {
        return "Meizu".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isCompressSupported() {
        return true;
    }
}
