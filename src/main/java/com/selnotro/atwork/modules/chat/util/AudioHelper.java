package com.selnotro.atwork.modules.chat.util;

import android.content.Context;

import java.io.File;

/** Where the sound files of attachments are kept. */
public class AudioHelper {

    public static String getAudioPath(Context context, String msgId) {
        return new File(new File(context.getFilesDir(), "audio"), msgId).getAbsolutePath();
    }
}
