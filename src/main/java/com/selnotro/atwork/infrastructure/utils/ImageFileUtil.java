package com.selnotro.atwork.infrastructure.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Images of local files.
 */
public class ImageFileUtil {

    /** The image at the path, or null when it is no image; a thumbnail is a quarter in each side. */
    public static Bitmap getBitmap(String path, boolean thumbnail) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = thumbnail ? 4 : 1;
        return BitmapFactory.decodeFile(path, options);
    }
}
