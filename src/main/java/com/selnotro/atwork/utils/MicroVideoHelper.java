package com.selnotro.atwork.utils;

import android.content.Context;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage;

import java.io.File;

/** Where the videos of chats are kept. */
public class MicroVideoHelper {

    public static String getVideoPath(Context context, String msgId) {
        return getVideoFile(context, msgId).getAbsolutePath();
    }

    public static File getVideoFile(Context context, String msgId) {
        File dir = new File(context.getFilesDir(), "videos");
        dir.mkdirs();
        return new File(dir, msgId + ".mp4");
    }

    /** The message's video: its own path when it has one, else the kept copy. */
    public static String getVideoFilePath(Context context, MicroVideoChatMessage message) {
        return null == message.filePath ? getVideoPath(context, message.deliveryId) : message.filePath;
    }
}
