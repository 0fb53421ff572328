package com.selnotro.atwork.utils;

/**
 * Sizes of files as people read them.
 */
public class FileSizeFormatter {

    public static String formatFileSize(long size) {
        return FileSizeFormatter2.formatSize(size);
    }
}
