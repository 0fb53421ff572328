package com.selnotro.atwork.infrastructure.utils;

/** What the device's system allows; every system here compresses images before sending. */
public class RomUtils {

    public static boolean isCompressSupported() {
        return true;
    }
}
