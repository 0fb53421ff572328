package com.selnotro.atwork.infrastructure.utils;

import android.content.Context;

/**
 * Where the app's pictures and videos lie, as addresses the image loader reads.
 */
public class ImageFileUtil {

    /** The micro video of that bare name (no ".mp4") in the user's video folder. */
    public static String getVideoUri(Context context, String videoName) {
        return "file://" + FileDirUtil.getInstance().getVideoDir(context) + videoName + ".mp4";
    }
}
