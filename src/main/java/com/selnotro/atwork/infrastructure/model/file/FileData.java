package com.selnotro.atwork.infrastructure.model.file;

import android.webkit.MimeTypeMap;

/**
 * What kind of file a name's extension tells, for opening it and for the online preview.
 */
public class FileData {

    public enum FileType {
        File_Word("doc"), File_Excel("xls"), File_Ppt("ppt"), File_Pdf("pdf"), File_Txt("txt"),
        File_Image("image"), File_Audio("audio"), File_Video("video"), File_Unknown("other");

        private final String mName;
        private final String mMimeType;

        FileType(String name) {
            mName = name;
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name);
            mMimeType = null != mime ? mime : name.matches("image|audio|video") ? name + "/*" : "*/*";
        }

        /** The kind as the preview service names it. */
        public String getString() {
            return mName;
        }

        /** The MIME type an outside app opens the file as. */
        public String getFileType() {
            return mMimeType;
        }
    }

    public static FileType getFileType(String extension) {
        String ext = null == extension ? "" : extension.toLowerCase();
        FileType type;
        if (ext.matches("doc|docx")) type = FileType.File_Word;
        else if (ext.matches("xls|xlsx")) type = FileType.File_Excel;
        else if (ext.matches("ppt|pptx")) type = FileType.File_Ppt;
        else if (ext.equals("pdf")) type = FileType.File_Pdf;
        else if (ext.equals("txt")) type = FileType.File_Txt;
        else if (ext.matches("jpg|jpeg|png|gif|bmp|webp")) type = FileType.File_Image;
        else if (ext.matches("mp3|wav|amr|aac|m4a")) type = FileType.File_Audio;
        else if (ext.matches("mp4|avi|mov|3gp|mkv")) type = FileType.File_Video;
        else type = FileType.File_Unknown;
        return type;
    }
}
