package com.selnotro.atwork.infrastructure.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.selnotro.atwork.utils.GifHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image files on the device: compressed copies to send, and where the app's pictures and videos
 * lie, as addresses the image loader reads.
 */
public class ImageFileUtil {

    private static final int COMPRESS_SIDE = 1280;

    /**
     * A JPEG copy of the image at most COMPRESS_SIDE on its longer side, in the app's cache; the
     * path itself for a GIF, or when the image can't be read or written.
     */
    public static String getCompressedImagePath(Context context, String path) {
        if (StringUtils.isEmpty(path) || GifHelper.isGif(path)) {
            return path;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (null == bitmap) {
            return path;
        }
        File dir = new File(context.getCacheDir(), "compressed");
        dir.mkdirs();
        File out = new File(dir, Integer.toHexString(path.hashCode()) + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            stream.write(BitmapUtil.compressImageForQuality(bitmap, COMPRESS_SIDE));
            return out.getAbsolutePath();
        } catch (IOException e) {
            return path;
        }
    }

    /**
     * Writes the image into the device's pictures folder, named for the time unless a name is
     * given, and tells the gallery. Answers its path, or null when it can't be written.
     */
    public static String saveImage(Context context, byte[] data, String name, boolean gif) {
        File dir = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES), "atwork");
        dir.mkdirs();
        File out = new File(dir, (null == name ? String.valueOf(System.currentTimeMillis()) : name) + (gif ? ".gif" : ".jpg"));
        try (FileOutputStream stream = new FileOutputStream(out)) {
            stream.write(data);
        } catch (IOException e) {
            return null;
        }
        context.sendBroadcast(new android.content.Intent(android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, android.net.Uri.fromFile(out)));
        return out.getAbsolutePath();
    }

    /** The micro video of that bare name (no ".mp4") in the user's video folder. */
    public static String getVideoUri(Context context, String videoName) {
        return "file://" + FileDirUtil.getInstance().getVideoDir(context) + videoName + ".mp4";
    }
}
