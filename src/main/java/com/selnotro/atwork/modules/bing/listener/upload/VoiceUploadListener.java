package com.selnotro.atwork.modules.bing.listener.upload;

import com.selnotro.atwork.api.sdk.upload.UploadManager;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;

/**
 * The upload of a bing reply's voice: once the server has its media the reply is sent to the
 * bing; a failure marks it not sent. Either way the open detail screen redraws.
 */
public class VoiceUploadListener extends FileUploadListener {

    public VoiceUploadListener(VoiceChatMessage message) {
        super(message, UploadManager.UploadType.VOICE);
    }
}
