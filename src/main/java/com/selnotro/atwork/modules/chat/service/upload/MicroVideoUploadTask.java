/*
 * Binds a video message to the MICRO_VIDEO upload type; all upload and send work is inherited from
 * MediaUploadTask.
 */
package com.selnotro.atwork.modules.chat.service.upload;

import com.selnotro.atwork.api.sdk.upload.UploadManager;
import com.selnotro.atwork.infrastructure.model.ChatSession;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage;

/** Sends a video message once its video is uploaded. */
public class MicroVideoUploadTask extends MediaUploadTask {

    public MicroVideoUploadTask(ChatSession session, MicroVideoChatMessage message) {
        // The same message fills both message arguments.
        super(session, message, message, UploadManager.UploadType.MICRO_VIDEO);
    }
}
