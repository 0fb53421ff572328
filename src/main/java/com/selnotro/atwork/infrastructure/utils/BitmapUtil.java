/*
 * Encodes bitmaps to JPEG bytes, either at quality 90 or scaled down at quality 80, and decodes an
 * image file.
 */
package com.selnotro.atwork.infrastructure.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/** Bitmaps to bytes and back. */
public class BitmapUtil {

    public static byte[] bitmap2Bytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    public static Bitmap getBitmapFromPath(String path) {
        // Returns null when the file cannot be decoded.
        return BitmapFactory.decodeFile(path);
    }

    /** The bitmap scaled to at most maxSide pixels on its longer side, as JPEG bytes. */
    public static byte[] compressImageForQuality(Bitmap bitmap, int maxSide) {
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // Both sides scale by maxSide/side, keeping the aspect ratio: a 4000x3000 image with
        // maxSide 1280 becomes 1280x960, and Math.max keeps a very thin image at least 1 pixel
        // across.
        Bitmap scaled = side <= maxSide ? bitmap
                : Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() * maxSide / side), Math.max(1, bitmap.getHeight() * maxSide / side), true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        scaled.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }
}
