/*
 * Binds a voice message to the VOICE upload type; all other behavior comes from MediaUploadTask.
 */
package com.selnotro.atwork.modules.chat.service.upload;

import com.selnotro.atwork.api.sdk.upload.UploadManager;
import com.selnotro.atwork.infrastructure.model.ChatSession;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;

/** Sends a voice message once its sound is uploaded. */
public class VoiceUploadTask extends MediaUploadTask {

    public VoiceUploadTask(ChatSession session, VoiceChatMessage message) {
        // One message is passed for both message arguments.
        super(session, message, message, UploadManager.UploadType.VOICE);
    }
}
