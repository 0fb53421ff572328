/*
 * Builds a MediaUploadTask for a file message, which serves as both the message and its file
 * status, uploaded with the CHAT_FILE type.
 */
package com.selnotro.atwork.modules.chat.service.upload;

import com.selnotro.atwork.api.sdk.upload.UploadManager;
import com.selnotro.atwork.infrastructure.model.ChatSession;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileChatMessage;

/** Sends a file message once its file is uploaded. */
public class FileUploadTask extends MediaUploadTask {

    public FileUploadTask(ChatSession session, FileChatMessage message) {
        super(session, message, message, UploadManager.UploadType.CHAT_FILE);
    }
}
