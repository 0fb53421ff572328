/*
 * Keeps one shared instance whose single write passes the message to ChatDaoService.updateMessage.
 * That method saves it under a session id worked out from the message's sender and receiver.
 */
package com.selnotro.atwork.modules.chat.dao;

import android.content.Context;

import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;

/**
 * The stored replies of Bings, kept with the chats' messages.
 */
public class BingMessageStore {

    private static final BingMessageStore sInstance = new BingMessageStore();

    public static BingMessageStore getInstance() {
        return sInstance;
    }

    public void updateMessage(Context context, PostMessage message) {
        ChatDaoService.getInstance().updateMessage(context, message);
    }
}
