package com.selnotro.atwork.utils;

import android.graphics.BitmapFactory;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;

/** The size of an image message's picture: its sides and its file's bytes. */
public class ImageChatHelper {

    public static void initImageInfo(ImageChatMessage message, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        message.info.width = options.outWidth;
        message.info.height = options.outHeight;
        message.info.size = null == path ? 0 : new java.io.File(path).length();
        message.fullImgPath = path;
    }

    /** The picture of an image message: its file on the device, else its media on the server. */
    public static void showImage(ImageChatMessage message, android.widget.ImageView imageView) {
        String url = null != message.fullImgPath && new java.io.File(message.fullImgPath).exists()
                ? "file://" + message.fullImgPath : ImageLoader.getMediaUrl(message.mediaId);
        ImageLoader.loadImage(url, imageView, ImageLoader.getOptions(0));
    }

    /** A GIF message: its first frame, marked as a GIF. */
    public static void showGif(android.content.Context context, pl.droidsonroids.gif.GifImageView gifView, android.widget.ImageView tagView, ImageChatMessage message) {
        showImage(message, gifView);
        tagView.setVisibility(android.view.View.VISIBLE);
    }
}
