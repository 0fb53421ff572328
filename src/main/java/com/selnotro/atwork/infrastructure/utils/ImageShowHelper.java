/*
 * Keeps a chat's images as files in the app's private "images" folder, named by message id:
 * "<id>.jpg" for the thumbnail and "<id>-original.jpg" for the original. Readers prefer the
 * original when it exists. ImageFileUtil.getImagePath builds the same "<id>.jpg" path, so an image
 * saved by either class is found by the other. The class also decodes, scales and re-encodes image
 * bytes for sending and saving.
 */
package com.selnotro.atwork.infrastructure.utils;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Where a chat's images are kept, and their sizes. */
public class ImageShowHelper {

    /**
     * Passed to BitmapUtil.compressImageForQuality when making thumbnail bytes.
     */
    private static final int THUMBNAIL_SIDE = 320;
    /**
     * The longest side getBitmap keeps when asked for half.
     */
    private static final int HALF_SIDE = 1280;

    /**
     * Makes the folder on every call, so the FileOutputStream in write never fails for lack of it.
     */
    private static File dir(Context context) {
        File dir = new File(context.getFilesDir(), "images");
        dir.mkdirs();
        return dir;
    }

    /** The thumbnail of a message's image. */
    public static String getImageStoragePath(Context context, String msgId) {
        // For example, message id "abc" maps to <files>/images/abc.jpg.
        return new File(dir(context), msgId + ".jpg").getAbsolutePath();
    }

    public static String getOriginalImagePath(Context context, String msgId) {
        return new File(dir(context), msgId + "-original.jpg").getAbsolutePath();
    }

    /** The best copy of the message's image on the device: the original, else the thumbnail. */
    public static String getImagePath(Context context, ImageChatMessage message) {
        // Checks the file on disk at each call, so an original saved later takes over from then
        // on.
        String original = getOriginalImagePath(context, message.deliveryId);
        return FileUtil.isExist(original) ? original : getImageStoragePath(context, message.deliveryId);
    }

    /**
     * Overwrites any earlier thumbnail and answers its path, or null when writing fails.
     */
    public static String saveThumbnailImage(Context context, String msgId, byte[] bytes) {
        return write(getImageStoragePath(context, msgId), bytes);
    }

    public static String saveOriginalImage(Context context, String msgId, byte[] bytes) {
        return write(getOriginalImagePath(context, msgId), bytes);
    }

    /**
     * Opening the stream truncates an existing file, so each save replaces the whole image.
     */
    private static String write(String path, byte[] bytes) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(bytes);
            return path;
        } catch (IOException e) {
            return null;
        }
    }

    /** The image, scaled down to the sent size when half. */
    public static Bitmap getBitmap(String path, boolean half) {
        // Decodes at full size first, and null means the path holds no readable image.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (null == bitmap || !half) {
            return bitmap;
        }
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // For example, 4000x3000 gives side 4000 and is scaled to 1280x960, while 1000x800 is
        // returned as it is.
        return side <= HALF_SIDE ? bitmap
                : Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * HALF_SIDE / side, bitmap.getHeight() * HALF_SIDE / side, true);
    }

    /** JPEG bytes at a sending quality. */
    public static byte[] compressImage(byte[] bytes) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // Bytes that don't decode as an image are returned unchanged. Integer.MAX_VALUE goes where
        // getThumbnailBytes passes THUMBNAIL_SIDE.
        return null == bitmap ? bytes : BitmapUtil.compressImageForQuality(bitmap, Integer.MAX_VALUE);
    }

    public static byte[] getImageBytes(String path) {
        return FileUtil.readFileBytes(path);
    }

    public static byte[] getThumbnailBytes(String path) {
        // Answers null when the file is not a readable image.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        return null == bitmap ? null : BitmapUtil.compressImageForQuality(bitmap, THUMBNAIL_SIDE);
    }

    /** Adds the image to the device's gallery. */
    public static boolean saveImageToGallery(Context context, byte[] bytes, String name, boolean toast) {
        ContentValues values = new ContentValues();
        // A given name is used as it stands with no extension added, and without one the name is
        // the current millis plus ".jpg".
        values.put(MediaStore.Images.Media.DISPLAY_NAME, null == name ? System.currentTimeMillis() + ".jpg" : name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // A null uri means the media store made no entry, so nothing is written.
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (null == uri) {
            return false;
        }
        // openOutputStream can answer null, and writing to it then throws the NullPointerException
        // caught below.
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            out.write(bytes);
            return true;
        } catch (IOException | NullPointerException e) {
            return false;
        }
    }

    /** The message's GIF when it is on the device, else null. */
    public static byte[] getGifBytes(Context context, com.selnotro.atwork.infrastructure.newmessage.post.PostMessage message) {
        // The GIF lives in the same images folder under "<id>-gif.jpg".
        String path = ImageFileUtil.getGifPath(context, message);
        return FileUtil.isExist(path) ? FileUtil.readFileBytes(path) : null;
    }
}
