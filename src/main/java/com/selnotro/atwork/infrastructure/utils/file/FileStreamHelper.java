/*
 * Copies a file to a new path, creating the target's folders first and replacing any file already
 * there; it returns whether the copy went through.
 */
package com.selnotro.atwork.infrastructure.utils.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Copies of files. */
public class FileStreamHelper {

    public static boolean copyFile(String from, String to) {
        try {
            File target = new File(to);
            target.getParentFile().mkdirs();
            Files.copy(new File(from).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
