package com.selnotro.atwork.modules.bing.listener.upload;

import com.selnotro.atwork.api.sdk.upload.UploadManager;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatusInfo;

/**
 * The upload of a bing reply's file (or, for its subclasses, image or voice): once the server has
 * its media the reply is sent to the bing; a failure marks it not sent. Either way the open detail
 * screen redraws.
 */
public class FileUploadListener implements UploadManager.UploadListener {

    private final ChatPostMessage mMessage;
    private final UploadManager.UploadType mUploadType;

    public FileUploadListener(FileChatMessage message) {
        this(message, UploadManager.UploadType.CHAT_FILE);
    }

    protected FileUploadListener(ChatPostMessage message, UploadManager.UploadType uploadType) {
        mMessage = message;
        mUploadType = uploadType;
    }

    @Override
    public String getMsgId() {
        return mMessage.deliveryId;
    }

    @Override
    public UploadManager.UploadType getUploadType() {
        return mUploadType;
    }

    @Override
    public void onUploadSuccess(String mediaId) {
        ((FileStatusInfo) mMessage).setMediaId(mediaId);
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
