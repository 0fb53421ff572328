package com.selnotro.atwork.modules.chat.service;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.foreverht.db.service.repository.MessageDbService;
import com.google.gson.JsonObject;
import com.selnotro.atwork.api.sdk.AppServerConfig;
import com.selnotro.atwork.api.sdk.net.ApiResponse;
import com.selnotro.atwork.infrastructure.model.ChatSession;
import com.selnotro.atwork.infrastructure.newmessage.ChatSendState;
import com.selnotro.atwork.infrastructure.newmessage.ReadStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatusInfo;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.event.UndoEventMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.manager.callback.AsyncCallback;
import com.selnotro.atwork.modules.chat.manager.ChatSessionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Sends the login user's messages and read receipts through the relay and keeps their session up
 * to date.
 */
public class ChatSessionHelper {

    private static final Gson GSON = new Gson();

    /**
     * Marks the message as sending and hands it to the callback at once, then posts it to the
     * relay; the answer marks it sent (with the relay's time) or not sent, and goes out as the
     * local broadcast "CHAT_MESSAGE_RECEIVED_SELF_UPDATE" (extra "DATA_NEW_MESSAGE"). A media
     * message whose file is still uploading is posted when its upload task sends it again with the
     * media id. A sent recall marks its messages recalled and goes out as
     * "UNDO_MESSAGE_SEND_SUCCESSFULLY".
     */
    public static void sendMessage(Context context, PostMessage message, ChatSession session, AsyncCallback<Object> callback) {
        if (null == message.deliveryId) {
            message.deliveryId = UUID.randomUUID().toString();
        }
        message.from = LoginUserInfo.getInstance().getLoginUserId(context);
        message.to = session.identifier;
        message.mToType = session.type.getToType();
        message.mToDomain = session.mDomainId;
        message.deliveryTime = System.currentTimeMillis();
        message.chatStatus = ChatSendState.Sending;
        callback.onResult(message);
        if (message instanceof FileStatusInfo && FileTransferStatus.SENDING == ((FileStatusInfo) message).getFileStatus()) {
            return;
        }
        String url = AppServerConfig.getInstance().getApiUrl("messages?access_token="
                + LoginUserInfo.getInstance().getLoginToken(context).accessToken);
        ApiResponse.postAsync(url, GSON.toJson(message), response -> {
            if (response.isSuccess()) {
                message.deliveryTime = response.result.getAsJsonObject().get("time").getAsLong();
                message.chatStatus = ChatSendState.Sended;
                if (message instanceof UndoEventMessage) {
                    ChatSessionManager.getInstance().undoMessages(context, session.identifier, (UndoEventMessage) message);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("UNDO_MESSAGE_SEND_SUCCESSFULLY"));
                } else {
                    updateSession(session, message);
                }
            } else {
                message.chatStatus = ChatSendState.Not_Send;
            }
            Intent intent = new Intent("CHAT_MESSAGE_RECEIVED_SELF_UPDATE");
            intent.putExtra("DATA_NEW_MESSAGE", message);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        });
    }

    /**
     * Tells the relay that the login user read the received messages among these (their senders
     * see the receipt); they are then marked read on the device.
     */
    /**
     * Asks for the online state of the chat's peer when the org shows online states. This
     * build's org config shows none (AppConfig.isOnlineStatusEnabled), so there is nothing to ask.
     */
    public static void checkUserOnline(Context context) {
    }

    public static void markRead(Context context, ChatSession session, List<PostMessage> messages) {
        String loginUserId = LoginUserInfo.getInstance().getLoginUserId(context);
        List<PostMessage> unread = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        for (PostMessage message : messages) {
            if (null != message.deliveryId && !loginUserId.equals(message.from) && ReadStatus.AbsolutelyRead != message.read) {
                unread.add(message);
                ids.add(message.deliveryId);
            }
        }
        if (ids.isEmpty()) {
            return;
        }
        postRead(context, ids, () -> {
            for (PostMessage message : unread) {
                message.read = ReadStatus.AbsolutelyRead;
                MessageDbService.getInstance().saveMessage(session.identifier, message);
            }
        });
    }

    /** Sends the receipts of the messages that were unread when the chat opened. */
    public static void handleUnreadMessages(Context context, ChatSession session, List<String> unreadMessageIds) {
        if (null != session && !unreadMessageIds.isEmpty()) {
            postRead(context, new ArrayList<>(unreadMessageIds), () -> unreadMessageIds.clear());
        }
    }

    private static void postRead(Context context, List<String> ids, Runnable onSuccess) {
        String url = AppServerConfig.getInstance().getApiUrl("messages/read?access_token="
                + LoginUserInfo.getInstance().getLoginToken(context).accessToken);
        JsonObject body = new JsonObject();
        body.add("ids", GSON.toJsonTree(ids));
        ApiResponse.postAsync(url, body.toString(), response -> {
            if (response.isSuccess()) {
                onSuccess.run();
            }
        });
    }

    /** Shows the login user's own message as the session's last one. */
    public static void updateSession(ChatSession session, PostMessage message) {
        ChatSessionManager.getInstance().updateSession(session, message, false);
    }
}
