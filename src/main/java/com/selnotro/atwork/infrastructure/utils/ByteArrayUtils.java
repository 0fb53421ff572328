/*
 * Treats a null byte array and a zero-length one alike as empty.
 */
package com.selnotro.atwork.infrastructure.utils;

public class ByteArrayUtils {

    public static boolean isEmpty(byte[] bytes) {
        return null == bytes || 0 == bytes.length;
    }
}
