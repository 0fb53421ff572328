/*
 * Builds a MediaUploadTask for an attachment message, passing the message as both the message and
 * its file status, with the VOICE upload type, the same type VoiceUploadTask uses.
 */
package com.selnotro.atwork.modules.chat.service.upload;

import com.selnotro.atwork.api.sdk.upload.UploadManager;
import com.selnotro.atwork.infrastructure.model.ChatSession;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.AttachmentChatMessage;

/** Sends an attachment message once its file is uploaded. */
public class AudioUploadTask extends MediaUploadTask {

    public AudioUploadTask(ChatSession session, AttachmentChatMessage message) {
        super(session, message, message, UploadManager.UploadType.VOICE);
    }
}
