package com.selnotro.atwork.infrastructure.model.file;

import java.io.Serializable;

/** A file picked on the device. */
public class FileEntry implements Serializable {

    public enum FileType {
        File_Image, File_Gif, File_Video, File_Unknown
    }

    public String filePath;

    public String fileName;

    public long size;

    public FileType type = FileType.File_Unknown;
}
