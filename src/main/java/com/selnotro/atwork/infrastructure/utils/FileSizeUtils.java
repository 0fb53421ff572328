package com.selnotro.atwork.infrastructure.utils;

import com.selnotro.atwork.utils.FileSizeFormatter;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Sizes as text, and copies of local files.
 */
public class FileSizeUtils {

    public static String formatFileSize(long size) {
        return FileSizeFormatter.formatSize(size);
    }

    /** Copies the file, making the target's folder when needed. */
    public static void copyFile(String from, String to) throws IOException {
        File target = new File(to);
        target.getParentFile().mkdirs();
        Files.copy(new File(from).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
