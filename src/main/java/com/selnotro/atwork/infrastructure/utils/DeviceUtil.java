package com.selnotro.atwork.infrastructure.utils;

/** What the device calls for. */
public class DeviceUtil {

    /** Whether images are compressed before they are sent. */
    public static boolean needCompress() {
        return true;
    }
}
