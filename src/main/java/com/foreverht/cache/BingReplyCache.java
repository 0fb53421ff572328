package com.foreverht.cache;

import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The replies sent to each bing on this device, by bing id, while the app runs. */
public class BingReplyCache {

    private static final BingReplyCache INSTANCE = new BingReplyCache();

    private final Map<String, List<PostMessage>> mReplies = new HashMap<>();

    public static BingReplyCache getInstance() {
        return INSTANCE;
    }

    public synchronized void addReply(String bingId, PostMessage message) {
        List<PostMessage> replies = mReplies.computeIfAbsent(bingId, k -> new ArrayList<>());
        if (!replies.contains(message)) {
            replies.add(message);
        }
    }
}
