package com.selnotro.atwork.infrastructure.utils.file;

/**
 * File paths as the code passes them around.
 */
public class FilePathUtils {

    /** The path of a file, whether given as a path or as a "file://" address. */
    public static String toFilePath(String path) {
        return null != path && path.startsWith("file://") ? path.substring("file://".length()) : path;
    }
}
