package com.selnotro.atwork.modules.chat.service.upload;

import com.selnotro.atwork.api.sdk.upload.UploadManager;
import com.selnotro.atwork.infrastructure.model.ChatSession;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;

/** Sends an image message once its image is uploaded. */
public class ImageUploadTask extends MediaUploadTask {

    public ImageUploadTask(ChatSession session, ImageChatMessage message) {
        super(session, message, message, UploadManager.UploadType.CHAT_IMAGE);
    }
}
