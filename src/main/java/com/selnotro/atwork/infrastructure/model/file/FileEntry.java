package com.selnotro.atwork.infrastructure.model.file;

import java.io.Serializable;

/**
 * A file of the device that the user picked.
 */
public class FileEntry implements Serializable {

    public String path;
    public String name;
    public long size;

    public FileEntry(String path, String name, long size) {
        this.path = path;
        this.name = name;
        this.size = size;
    }
}
