package com.selnotro.atwork.infrastructure.model.file;

import java.io.File;

/**
 * Makes the FileEntry of a file on the device.
 */
public class FileEntryParser {

    public static class Builder {

        private final String path;

        public Builder(String path) {
            this.path = path;
        }

        /** The entry of the file at the builder's path, or null when there is none. */
        public FileEntry build(Builder builder) {
            File file = null == builder.path ? null : new File(builder.path);
            return null == file || !file.isFile() ? null : new FileEntry(file.getPath(), file.getName(), file.length());
        }
    }
}
