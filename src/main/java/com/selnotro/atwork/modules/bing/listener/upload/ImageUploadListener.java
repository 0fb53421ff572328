package com.selnotro.atwork.modules.bing.listener.upload;

import com.selnotro.atwork.api.sdk.upload.UploadManager;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;

/**
 * The upload of a bing reply's image: once the server has its media the reply is sent to the
 * bing; a failure marks it not sent. Either way the open detail screen redraws.
 */
public class ImageUploadListener implements UploadManager.UploadListener {

    private final ImageChatMessage mMessage;

    public ImageUploadListener(ImageChatMessage message) {
        mMessage = message;
    }

    @Override
    public String getMsgId() {
        return mMessage.deliveryId;
    }

    @Override
    public UploadManager.UploadType getUploadType() {
        return UploadManager.UploadType.CHAT_IMAGE;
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
