package com.selnotro.atwork.modules.bing.listener.upload;

import com.selnotro.atwork.api.sdk.upload.UploadManager;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;

/**
 * The upload of a bing reply's voice: once the server has its media the reply is sent to the
 * bing; a failure marks it not sent. Either way the open detail screen redraws.
 */
public class VoiceUploadListener implements UploadManager.UploadListener {

    private final VoiceChatMessage mMessage;

    public VoiceUploadListener(VoiceChatMessage message) {
        mMessage = message;
    }

    @Override
    public String getMsgId() {
        return mMessage.deliveryId;
    }

    @Override
    public UploadManager.UploadType getUploadType() {
        return UploadManager.UploadType.VOICE;
    }

    @Override
    public void onUploadSuccess(String mediaId) {
        mMessage.mediaId = mediaId;
        BingReplyUpload.sent(mMessage);
    }

    @Override
    public void onUploadFailed(int errorCode, String errorText, boolean shouldGrantToken) {
        BingReplyUpload.failed(mMessage);
    }

    @Override
    public void onProgress(double progress) {
    }
}
