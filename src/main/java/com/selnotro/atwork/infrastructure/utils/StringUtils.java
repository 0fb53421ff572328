package com.selnotro.atwork.infrastructure.utils;

public class StringUtils {

    public static boolean isEmpty(String text) {
        return null == text || text.length() == 0;
    }
}
