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

    /**
     * A text longer than maxLength shortened to its first head and last tail characters around an
     * ellipsis; tail is latinTail for a text of Latin letters only, else cjkTail.
     */
    public static String truncate(String text, int maxLength, int head, int latinTail, int cjkTail) {
        if (getLength(text) <= maxLength) {
            return text;
        }
        int tail = text.matches("\\p{ASCII}*") ? latinTail : cjkTail;
        return text.substring(0, text.offsetByCodePoints(0, head)) + "…"
                + text.substring(text.offsetByCodePoints(text.length(), -tail));
    }

    /**
     * A long text cut in its middle: past maxLength it keeps the first head and the last tail
     * characters with "..." between; the other limit is what a line shows.
     */
    public static String ellipsize(String text, int maxLength, int head, int tail, int lineLength) {
        if (null == text || text.length() <= maxLength) {
            return text;
        }
        return text.substring(0, head) + "..." + text.substring(text.length() - tail);
    }
}
