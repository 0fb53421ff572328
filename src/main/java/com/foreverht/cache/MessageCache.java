/*
 * Holds a message list per session in memory under one lock: setMessages replaces a session's list
 * with a copy, addMessage appends, getMessages hands back a copy of the tail, and removeMessages
 * or clear drop lists.
 */
package com.foreverht.cache;

import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The messages of each session held in memory, oldest first.
 */
public class MessageCache {

    private static final MessageCache sInstance = new MessageCache();

    private final Map<String, List<PostMessage>> mMessages = new HashMap<>();

    public static MessageCache getInstance() {
        return sInstance;
    }

    /** The session's last messages, at most count of them. */
    public synchronized List<PostMessage> getMessages(String identifier, int count) {
        List<PostMessage> messages = mMessages.get(identifier);
        if (null == messages) {
            return new ArrayList<>();
        }
        // The copy keeps callers from seeing later appends or changing the cache; with 5 messages
        // and count 3 the range is 2 to 5, the last three, while a count above the size starts at
        // 0 and returns them all.
        return new ArrayList<>(messages.subList(Math.max(0, messages.size() - count), messages.size()));
    }

    public synchronized void setMessages(String identifier, List<PostMessage> messages) {
        // Stored as a copy so later changes to the caller's list do not reach the cache.
        mMessages.put(identifier, new ArrayList<>(messages));
    }

    public synchronized void addMessage(String identifier, PostMessage message) {
        List<PostMessage> messages = mMessages.get(identifier);
        if (null == messages) {
            messages = new ArrayList<>();
            mMessages.put(identifier, messages);
        }
        // Appends with no duplicate check, so adding the same message twice keeps both.
        messages.add(message);
    }

    public synchronized void removeMessages(String identifier) {
        mMessages.remove(identifier);
    }

    public synchronized void clear() {
        mMessages.clear();
    }
}
