package com.selnotro.atwork.modules.bing.listener.upload;

import com.selnotro.atwork.api.sdk.upload.UploadManager;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;

/**
 * The upload of a bing reply's image: once the server has its media the reply is sent to the
 * bing; a failure marks it not sent. Either way the open detail screen redraws.
 */
public class ImageUploadListener extends FileUploadListener {

    private final ImageChatMessage mImage;

    public ImageUploadListener(ImageChatMessage message) {
        super(message, UploadManager.UploadType.CHAT_IMAGE);
        mImage = message;
    }

    @Override
    public void onFullImageUploaded(String fullMediaId) {
        mImage.fullMediaId = fullMediaId;
    }
}
