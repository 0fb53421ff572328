package com.selnotro.atwork.modules.chat.util;

import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;

import java.util.Collections;
import java.util.List;

/** Messages fetched from the server's history. */
public class RoamingMessageHelper {

    /** Puts them in time order, oldest first, as the chat shows them. */
    public static void process(List<PostMessage> messages) {
        Collections.sort(messages);
    }
}
