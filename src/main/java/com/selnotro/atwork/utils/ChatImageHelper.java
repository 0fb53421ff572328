package com.selnotro.atwork.utils;

import android.widget.ImageView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;
import com.selnotro.atwork.infrastructure.utils.ImageShowHelper;

import java.io.File;

/**
 * Shows the picture of an image message in a chat row: the copy on this device when there is
 * one, else the medium on the server.
 */
public class ChatImageHelper {

    /** The view is tagged with the message's delivery id, so a recycled row knows what it shows. */
    public static void loadChatImage(ImageChatMessage message, ImageView imageView) {
        imageView.setTag(message.deliveryId);
        String path = ImageShowHelper.getImagePath(imageView.getContext(), message);
        String url = null != path && new File(path).exists() ? "file://" + path : ImageLoader.getMediaUrl(message.mediaId);
        ImageCacheHelper.displayImage(url, imageView, ImageLoader.getOptions(R.mipmap.loading_chat_size), null);
    }
}
