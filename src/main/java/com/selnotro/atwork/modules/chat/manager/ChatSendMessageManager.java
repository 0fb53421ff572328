/*
 * Holds a single process-wide map from delivery id to message. Every method is synchronized on the
 * instance, so calls from any thread see one consistent map.
 */
package com.selnotro.atwork.modules.chat.manager;

import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;

import java.util.LinkedHashMap;
import java.util.Map;

/** The messages being sent, by delivery id, until the relay answers. */
public class ChatSendMessageManager {

    private static final ChatSendMessageManager sInstance = new ChatSendMessageManager();

    /**
     * A LinkedHashMap, so the entries keep the order in which they were added.
     */
    private final Map<String, PostMessage> mSending = new LinkedHashMap<>();

    public static ChatSendMessageManager getInstance() {
        return sInstance;
    }

    public synchronized void addSendingMessage(PostMessage message) {
        // Adding a message whose deliveryId is already present replaces the earlier entry.
        mSending.put(message.deliveryId, message);
    }

    public synchronized void removeSendingMessage(String deliveryId) {
        mSending.remove(deliveryId);
    }

    /**
     * Returns null for an id that was never added or has already been removed.
     */
    public synchronized PostMessage getSendingMessage(String deliveryId) {
        return mSending.get(deliveryId);
    }
}
