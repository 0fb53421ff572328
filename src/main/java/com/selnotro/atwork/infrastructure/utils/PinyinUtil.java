package com.selnotro.atwork.infrastructure.utils;

import java.util.Locale;

/**
 * The sort key of a name. Names in Latin letters sort by themselves, case aside; Han characters
 * keep their code order, as the device has no pinyin table here.
 */
public class PinyinUtil {

    public static String toPinyin(String text) {
        return null == text ? "" : text.toLowerCase(Locale.ROOT);
    }
}
