package com.selnotro.atwork.infrastructure.utils;

public class StringUtils {

    public static boolean isEmpty(String text) {
        return null == text || text.length() == 0;
    }

    /**
     * The number of characters the user sees, an emoji counted once.
     */
    public static int getLength(String text) {
        return null == text ? 0 : text.codePointCount(0, text.length());
    }
}
