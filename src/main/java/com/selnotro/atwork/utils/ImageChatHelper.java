package com.selnotro.atwork.utils;

import android.graphics.BitmapFactory;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;

/** The size of an image message's picture. */
public class ImageChatHelper {

    public static void initImageInfo(ImageChatMessage message, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        message.info.width = options.outWidth;
        message.info.height = options.outHeight;
        message.fullImgPath = path;
    }
}
