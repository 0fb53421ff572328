/*
 * Listens to one message's file upload. Each subclass passes a single message twice, as the
 * message and as its file status, along with an upload type. On success the status takes the media
 * id and is marked sent, then the message goes to ChatSessionHelper.sendMessage. On failure the
 * file status and the chat status are both marked unsent.
 */
package com.selnotro.atwork.modules.chat.service.upload;

import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.api.sdk.upload.UploadManager;
import com.selnotro.atwork.infrastructure.model.ChatSession;
import com.selnotro.atwork.infrastructure.newmessage.ChatSendState;
import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatusInfo;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferStatus;
import com.selnotro.atwork.modules.chat.service.ChatSessionHelper;

/**
 * Follows the upload of a message's file: when it is done the message goes to the relay, when it
 * fails the message is marked not sent.
 */
class MediaUploadTask implements UploadManager.UploadListener {

    private final ChatSession mSession;
    private final PostMessage mMessage;
    /**
     * In all five subclasses this is the same object as mMessage, so writing the status changes
     * the message itself.
     */
    private final FileStatusInfo mStatus;
    private final UploadManager.UploadType mType;

    MediaUploadTask(ChatSession session, PostMessage message, FileStatusInfo status, UploadManager.UploadType type) {
        mSession = session;
        mMessage = message;
        mStatus = status;
        mType = type;
    }

    @Override
    public String getMsgId() {
        return mMessage.deliveryId;
    }

    @Override
    public UploadManager.UploadType getUploadType() {
        return mType;
    }

    @Override
    public void onUploadSuccess(String mediaId) {
        // The id is set before sendMessage, so the message it sends already holds it.
        mStatus.setMediaId(mediaId);
        mStatus.setFileStatus(FileTransferStatus.SENDED);
        // The send callback is empty, so the outcome of the send is not followed here.
        ChatSessionHelper.sendMessage(AtworkApplication.appContext, mMessage, mSession, sending -> {
        });
    }

    @Override
    public void onUploadFailed(int errorCode, String errorText, boolean shouldGrantToken) {
        // Both states are set, so the message shows as unsent and nothing is sent.
        mStatus.setFileStatus(FileTransferStatus.NOT_SENT);
        mMessage.chatStatus = ChatSendState.Not_Send;
    }

    @Override
    public void onProgress(double progress) {
    }
}
