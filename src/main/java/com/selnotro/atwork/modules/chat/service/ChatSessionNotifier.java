package com.selnotro.atwork.modules.chat.service;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.infrastructure.model.ChatSession;
import com.selnotro.atwork.infrastructure.newmessage.Message;

/**
 * Tells the screens that a session changed: the local broadcast "SESSION_CHANGED" with the
 * session as "DATA_SESSION".
 */
public class ChatSessionNotifier {

    public static void notifySession(ChatSession session, Message message) {
        Intent intent = new Intent("SESSION_CHANGED");
        intent.putExtra("DATA_SESSION", session);
        LocalBroadcastManager.getInstance(AtworkApplication.appContext).sendBroadcast(intent);
    }
}
