/*
 * Checks and reads files by path, treating a null or empty path as having no file. isInvalid
 * builds on isExist, and readFileBytes loads a whole file into memory.
 */
package com.selnotro.atwork.infrastructure.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/** Files on the device. */
public class FileUtil {

    /**
     * Does nothing for a null or empty path, and ignores the result of delete, so a missing file
     * raises no error.
     */
    public static void delete(String path) {
        if (!StringUtils.isEmpty(path)) {
            new java.io.File(path).delete();
        }
    }

    public static boolean isExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /** No file, or an empty one, at the path. */
    public static boolean isInvalid(String path) {
        // For example, a path to a 0-byte file answers true, just as a path to no file does.
        return !isExist(path) || 0 == new File(path).length();
    }

    public static byte[] readFileBytes(String path) {
        File file = new File(path);
        byte[] bytes = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < bytes.length) {
                // A single read may return fewer bytes than asked, so the loop keeps going until
                // the array is full or the stream ends.
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return bytes;
        } catch (IOException e) {
            // A missing file ends up here too, because FileNotFoundException is an IOException.
            return null;
        }
    }

    /** A file over 1 MB, which is sent compressed where the device can. */
    public static boolean isLargeFile(String path) {
        // The limit is 1,048,576 bytes, so a file of exactly that size is not large.
        return new File(path).length() > 1024 * 1024;
    }
}
