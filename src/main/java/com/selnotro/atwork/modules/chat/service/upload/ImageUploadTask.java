package com.selnotro.atwork.modules.chat.service.upload;

import com.selnotro.atwork.api.sdk.upload.UploadManager;
import com.selnotro.atwork.infrastructure.model.ChatSession;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;

/** Sends an image message once its image is uploaded; an original keeps the id of its full picture too. */
public class ImageUploadTask extends MediaUploadTask {

    private final ImageChatMessage mImage;

    public ImageUploadTask(ChatSession session, ImageChatMessage message) {
        super(session, message, message, UploadManager.UploadType.CHAT_IMAGE);
        mImage = message;
    }

    @Override
    public void onFullImageUploaded(String fullMediaId) {
        mImage.fullMediaId = fullMediaId;
    }
}
