package com.selnotro.atwork.infrastructure.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/**
 * Bitmaps from the forms the server sends them in.
 */
public class BitmapUtils {

    /** The image in the base64 text, or null when the text holds none. */
    public static Bitmap decodeBitmap(String base64) {
        if (StringUtils.isEmpty(base64)) {
            return null;
        }
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The bitmap as JPEG bytes. */
    public static byte[] toBytes(Bitmap bitmap) {
        return null == bitmap ? null : BitmapUtil.bitmap2Bytes(bitmap);
    }

    /** The bitmap as JPEG bytes; recycle frees the bitmap afterwards. */
    public static byte[] bitmapToBytes(Bitmap bitmap, boolean recycle) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        if (recycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }

    /** Width, height and byte size of an image file, read without decoding its pixels. */
    public static ImageMeta getImageMeta(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        ImageMeta meta = new ImageMeta();
        meta.width = options.outWidth;
        meta.height = options.outHeight;
        meta.size = null == path ? 0 : new java.io.File(path).length();
        return meta;
    }

    public static class ImageMeta {
        public int width;
        public int height;
        public long size;
    }

    /** The bitmap as JPEG bytes of that quality (0-100). */
    public static byte[] compressToBytes(Bitmap bitmap, int quality) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }

    /** The image in the bytes, or null when they hold none. */
    public static Bitmap bytesToBitmap(byte[] bytes) {
        return null == bytes ? null : android.graphics.BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
