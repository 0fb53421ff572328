package com.selnotro.atwork.modules.chat.util;

import com.selnotro.atwork.infrastructure.model.chat.ChatTipMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;
import com.selnotro.atwork.modules.chat.model.SeparatorItem;

/** Which items of a chat are messages that count (for unread and read marks). */
public class MessageChecker {

    /** A sent or received message; not a tip, a divider or a recalled one. */
    public static boolean isCountable(PostMessage message) {
        return !(message instanceof ChatTipMessage) && !(message instanceof SeparatorItem) && !message.isUndo();
    }
}
