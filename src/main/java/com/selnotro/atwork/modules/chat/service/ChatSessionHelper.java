package com.selnotro.atwork.modules.chat.service;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.selnotro.atwork.api.sdk.AppServerConfig;
import com.selnotro.atwork.api.sdk.net.ApiResponse;
import com.selnotro.atwork.infrastructure.model.ChatSession;
import com.selnotro.atwork.infrastructure.newmessage.ChatSendState;
import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.manager.callback.AsyncCallback;
import com.selnotro.atwork.modules.chat.manager.ChatSessionManager;

import java.util.UUID;

/**
 * Sends the login user's messages through the relay and keeps their session up to date.
 */
public class ChatSessionHelper {

    private static final Gson GSON = new Gson();

    /**
     * Marks the message as sending and hands it to the callback at once, then posts it to the
     * relay; the answer marks it sent (with the relay's time) or not sent, and goes out as the
     * local broadcast "CHAT_MESSAGE_RECEIVED_SELF_UPDATE" (extra "DATA_NEW_MESSAGE").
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
        String url = AppServerConfig.getInstance().getApiUrl("messages?access_token="
                + LoginUserInfo.getInstance().getLoginToken(context).accessToken);
        ApiResponse.postAsync(url, GSON.toJson(message), response -> {
            if (response.isSuccess()) {
                message.deliveryTime = response.result.getAsJsonObject().get("time").getAsLong();
                message.chatStatus = ChatSendState.Sended;
                updateSession(session, message);
            } else {
                message.chatStatus = ChatSendState.Not_Send;
            }
            Intent intent = new Intent("CHAT_MESSAGE_RECEIVED_SELF_UPDATE");
            intent.putExtra("DATA_NEW_MESSAGE", message);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        });
    }

    /** Shows the login user's own message as the session's last one. */
    public static void updateSession(ChatSession session, PostMessage message) {
        ChatSessionManager.getInstance().updateSession(session, message, false);
    }
}
