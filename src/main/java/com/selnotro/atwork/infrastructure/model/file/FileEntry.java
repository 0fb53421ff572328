package com.selnotro.atwork.infrastructure.model.file;

import java.io.Serializable;

/**
 * A file of the device that the user picked.
 */
public class FileEntry implements Serializable {

    public enum FileType {
        File_Image, File_Gif, File_Video, File_Audio, File_Unknown
    }

    public String filePath;

    public String fileName;

    public String path;

    public String name;

    public long size;

    public FileType type = FileType.File_Unknown;

    /** Who sent the file and to whom, its media id, and 1 when it came by download. */
    public String from;

    public String to;

    public String mediaId;

    public int isDownload;

    public FileEntry() {
    }

    public FileEntry(String path, String name, long size) {
        this.path = filePath = path;
        this.name = fileName = name;
        this.size = size;
    }

    public String getMediaId() {
        return mediaId;
    }

    /** The kind of a file, by its name's extension. */
    public static FileType getFileType(String name) {
        String lower = null == name ? "" : name.toLowerCase(java.util.Locale.ROOT);
        if (lower.endsWith(".gif")) {
            return FileType.File_Gif;
        }
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png")) {
            return FileType.File_Image;
        }
        if (lower.endsWith(".mp4") || lower.endsWith(".3gp")) {
            return FileType.File_Video;
        }
        if (lower.endsWith(".mp3") || lower.endsWith(".amr") || lower.endsWith(".wav")
                || lower.endsWith(".m4a") || lower.endsWith(".aac") || lower.endsWith(".ogg")) {
            return FileType.File_Audio;
        }
        return FileType.File_Unknown;
    }
}
