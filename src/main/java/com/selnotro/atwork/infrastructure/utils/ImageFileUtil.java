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

    /** The image at the path, or null when it is no image. */
    public static Bitmap getBitmap(String path, boolean thumbnail) {
        return decodeBitmap(path, thumbnail);
    }

    private static final int THUMBNAIL_SIDE = 240;

    public static byte[] getThumbnailBytes(String path) {
        Bitmap bitmap = decodeBitmap(path, true);
        return null == bitmap ? null : BitmapUtils.compressToBytes(bitmap, 80);
    }

    public static byte[] getImageBytes(String path) {
        return FileUtil.readFileBytes(path);
    }

    /** The image re-encoded as a JPEG at most COMPRESS_SIDE on its longer side. */
    public static byte[] compressImageBytes(byte[] bytes) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        return null == bitmap ? bytes : BitmapUtil.compressImageForQuality(bitmap, COMPRESS_SIDE);
    }

    /** The image, scaled down to a thumbnail's size when asked. */
    public static Bitmap decodeBitmap(String path, boolean thumbnail) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (thumbnail) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / THUMBNAIL_SIDE);
            options.inJustDecodeBounds = false;
        }
        return BitmapFactory.decodeFile(path, options);
    }

    /** Where a message's image (by its delivery id) is kept on the device. */
    public static String getImagePath(Context context, String deliveryId) {
        File dir = new File(context.getFilesDir(), "images");
        dir.mkdirs();
        return new File(dir, deliveryId + ".jpg").getAbsolutePath();
    }

    public static String getMessageImagePath(Context context, com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage message) {
        return message.isOriginalImage() && null != message.fullImgPath ? message.fullImgPath : getImagePath(context, message.deliveryId);
    }

    /** Keeps a message's image; answers its path, or null when it can't be written. */
    public static String saveImage(Context context, String deliveryId, byte[] data) {
        return write(getImagePath(context, deliveryId), data);
    }

    public static String saveThumbnail(Context context, String deliveryId, byte[] data) {
        return write(getImagePath(context, deliveryId + "_thumb"), data);
    }

    private static String write(String path, byte[] data) {
        if (null == data) {
            return null;
        }
        try (FileOutputStream stream = new FileOutputStream(path)) {
            stream.write(data);
            return path;
        } catch (IOException e) {
            return null;
        }
    }

    /** The media id of an image, file or video message, or null for other messages. */
    public static String getMediaId(com.selnotro.atwork.infrastructure.newmessage.post.PostMessage message) {
        if (message instanceof com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage) {
            return ((com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage) message).mediaId;
        }
        if (message instanceof com.selnotro.atwork.infrastructure.newmessage.post.chat.FileChatMessage) {
            return ((com.selnotro.atwork.infrastructure.newmessage.post.chat.FileChatMessage) message).mediaId;
        }
        return message instanceof com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage
                ? ((com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage) message).mediaId : null;
    }

    public static byte[] getThumbnailBytes(com.selnotro.atwork.infrastructure.newmessage.post.PostMessage message) {
        return message instanceof com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
                ? ((com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage) message).thumbnails : null;
    }

    /**
     * Where the message's image is kept: the original that its sender keeps, else the image that
     * its media holds, once fetched.
     */
    public static String getOriginalImagePath(Context context, com.selnotro.atwork.infrastructure.newmessage.post.PostMessage message) {
        String original = ImageShowHelper.getOriginalImagePath(context, message.deliveryId);
        return FileUtil.isExist(original) ? original : getImagePath(context, message.deliveryId);
    }

    /** Where the message's GIF is kept once fetched. */
    public static String getGifPath(Context context, com.selnotro.atwork.infrastructure.newmessage.post.PostMessage message) {
        return getImagePath(context, message.deliveryId + "-gif");
    }

    /** Where the full image of a message sent as an original is kept once fetched. */
    public static String getFullImagePath(Context context, String deliveryId) {
        return getImagePath(context, deliveryId + "-full");
    }

    /** The message's original image, else its image; empty when neither is on the device. */
    public static byte[] readOriginalImageBytes(Context context, String deliveryId) {
        String path = ImageShowHelper.getOriginalImagePath(context, deliveryId);
        path = FileUtil.isExist(path) ? path : getImagePath(context, deliveryId);
        return FileUtil.isExist(path) ? FileUtil.readFileBytes(path) : new byte[0];
    }

    /** The thumbnail kept for the message; empty when there is none. */
    public static byte[] readThumbnailBytes(Context context, String deliveryId) {
        String path = ImageShowHelper.getImageStoragePath(context, deliveryId);
        return FileUtil.isExist(path) ? FileUtil.readFileBytes(path) : new byte[0];
    }

    /**
     * Copies the image into the login user's image folder on the device's storage, named for the
     * time unless a name is given, and tells the gallery. Answers the copy's path, or null.
     */
    public static String saveImageToGallery(Context context, String name, String path, boolean gif) {
        String dir = FileDirUtil.getInstance().getImageDir(com.selnotro.atwork.infrastructure.shared.LoginUserInfo.getInstance().getLoginUserId(context));
        File out = new File(dir, (null == name ? String.valueOf(System.currentTimeMillis()) : name) + (gif ? ".gif" : ".jpg"));
        if (!com.selnotro.atwork.infrastructure.utils.file.FileStreamHelper.copyFile(path, out.getPath())) {
            return null;
        }
        context.sendBroadcast(new android.content.Intent(android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, android.net.Uri.fromFile(out)));
        return out.getPath();
    }
}
