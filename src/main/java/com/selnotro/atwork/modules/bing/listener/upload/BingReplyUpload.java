/*
 * Finishes a bing reply once its media upload has ended. `sent` marks the file sent, hands the
 * message to BingDataManager to send, and broadcasts a light refresh. `failed` marks the file
 * failed and the chat state not sent, then broadcasts a failure. Both paths cast the message to
 * FileStatusInfo, so only messages of that kind may be passed.
 */
package com.selnotro.atwork.modules.bing.listener.upload;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.infrastructure.newmessage.ChatSendState;
import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatusInfo;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferStatus;
import com.selnotro.atwork.manager.BingDataManager;

/** What the upload listeners of bing replies do when an upload ends. */
final class BingReplyUpload {

    static void sent(PostMessage message) {
        ((FileStatusInfo) message).setFileStatus(FileTransferStatus.SENDED);
        // The status is set first, so BingDataManager already gets the message marked SENDED.
        BingDataManager.getInstance().sendMessage(message);
        broadcast("ACTION_REFRESH_BING_REPLY_LIGHTLY");
    }

    static void failed(PostMessage message) {
        ((FileStatusInfo) message).setFileStatus(FileTransferStatus.SEND_FAIL);
        // The file status and the chat state are both reset, so a retry sees the message as not
        // sent.
        message.chatStatus = ChatSendState.Not_Send;
        broadcast("ACTION_SEND_REPLY_FAILED");
    }

    private static void broadcast(String action) {
        LocalBroadcastManager.getInstance(AtworkApplication.baseContext).sendBroadcast(new Intent(action));
    }
}
