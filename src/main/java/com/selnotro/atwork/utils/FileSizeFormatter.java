package com.selnotro.atwork.utils;

import android.content.Context;

import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferStatus;

import java.util.Locale;

/**
 * Sizes of files as people read them: "512 B", "1.5 KB", "2.0 MB".
 */
public class FileSizeFormatter {

    public static String formatFileSize(long size) {
        return formatSize(size);
    }

    public static String formatSize(long size) {
        if (size < 1024) {
            return size + " B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = size;
        int unit = -1;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", value, units[unit]);
    }

    /** A file message from the server's history was sent; one being sent keeps its state. */
    public static void process(Context context, PostMessage message, boolean sending) {
        if (message instanceof FileChatMessage && !sending) {
            ((FileChatMessage) message).fileStatus = FileTransferStatus.SENDED;
        }
    }
}
