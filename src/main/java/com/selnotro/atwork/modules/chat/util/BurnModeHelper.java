package com.selnotro.atwork.modules.chat.util;

import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;

import java.util.ArrayList;
import java.util.List;

/** Burn-after-reading messages among those a chat shows. */
public class BurnModeHelper {

    /**
     * The items a chat shows besides the given messages: expired burn messages are left out of
     * the chat, so nothing takes their place; the list is empty.
     */
    public static List<PostMessage> correctMessages(List<PostMessage> messages, boolean local) {
        List<PostMessage> expired = new ArrayList<>();
        for (PostMessage message : messages) {
            if (message.isBurnExpired()) {
                expired.add(message);
            }
        }
        messages.removeAll(expired);
        return new ArrayList<>();
    }
}
