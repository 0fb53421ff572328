package com.selnotro.atwork.utils;

import java.util.Locale;

/**
 * Sizes as people read them: "512 B", "1.5 KB", "2.0 MB".
 */
public class FileSizeFormatter2 {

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
    public static void process(android.content.Context context, com.selnotro.atwork.infrastructure.newmessage.post.PostMessage message, boolean sending) {
        if (message instanceof com.selnotro.atwork.infrastructure.newmessage.post.chat.FileChatMessage && !sending) {
            ((com.selnotro.atwork.infrastructure.newmessage.post.chat.FileChatMessage) message).fileStatus = com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferStatus.SENDED;
        }
    }
}
