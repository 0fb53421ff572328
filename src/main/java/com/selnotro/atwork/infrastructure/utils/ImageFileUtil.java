package com.selnotro.atwork.infrastructure.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.selnotro.atwork.utils.GifHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Image files on the device: compressed copies to send. */
public class ImageFileUtil {

    private static final int COMPRESS_SIDE = 1280;

    /**
     * Writes the image bytes to a new file among the app's images, named name or by the time, and
     * adds a copy to the device's gallery when asked; the file's path, or null when it can't be
     * written.
     */
    public static String saveImage(Context context, byte[] bytes, String name, boolean toGallery) {
        File dir = new File(context.getFilesDir(), "images");
        dir.mkdirs();
        File file = new File(dir, null == name ? "edit_" + System.currentTimeMillis() + ".jpg" : name);
        try (FileOutputStream stream = new FileOutputStream(file)) {
            stream.write(bytes);
        } catch (IOException e) {
            return null;
        }
        if (toGallery) {
            ImageShowHelper.saveImageToGallery(context, bytes, file.getName(), false);
        }
        return file.getAbsolutePath();
    }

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
}
