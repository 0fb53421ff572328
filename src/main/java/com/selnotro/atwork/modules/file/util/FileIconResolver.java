package com.selnotro.atwork.modules.file.util;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileChatMessage;
import com.selnotro.atwork.infrastructure.model.Dropbox;
import com.selnotro.atwork.infrastructure.model.file.FileData;

/**
 * The icon of a file by its extension: one per kind the dropbox filter offers.
 */
public class FileIconResolver {

    private static final int[] ICONS = {R.mipmap.icon_dropbox_file, R.mipmap.icon_dropbpx_achive, R.mipmap.icon_dropbox_image,
            R.mipmap.icon_dropbox_video, R.mipmap.icon_dropbox_audio, R.mipmap.icon_dropbox_app, R.mipmap.icon_dropbox_others};

    public static int getIconResId(String extension) {
        return ICONS[Dropbox.FileType.fromExtension(extension).ordinal()];
    }

    /** The icon of a file of that type. */
    public static int getFileTypeIcon(FileData.FileType type) {
        return ICONS[Dropbox.FileType.covertFromFileType(type).ordinal()];
    }

    /** The icon of a file message's file, by its name's extension. */
    public static int getFileIcon(FileChatMessage message) {
        String name = null == message.name ? "" : message.name;
        return getIconResId(name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "");
    }
}
