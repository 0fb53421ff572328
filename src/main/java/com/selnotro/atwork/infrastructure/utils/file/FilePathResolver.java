package com.selnotro.atwork.infrastructure.utils.file;

import java.io.File;

/** The file a picked path stands for on the device. */
public class FilePathResolver {

    private static final FilePathResolver INSTANCE = new FilePathResolver();

    public static FilePathResolver getInstance() {
        return INSTANCE;
    }

    /** The canonical path, or the path as given when it can't be resolved. */
    public String getRealPath(String path, boolean followLinks) {
        try {
            return followLinks ? new File(path).getCanonicalPath() : new File(path).getAbsolutePath();
        } catch (java.io.IOException e) {
            return path;
        }
    }
}
