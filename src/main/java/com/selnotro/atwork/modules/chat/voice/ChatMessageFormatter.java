package com.selnotro.atwork.modules.chat.voice;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;

/** The text that a chat shows for a message. */
public class ChatMessageFormatter {

    public static String getShowText(TextChatMessage message) {
        return null == message.text ? "" : message.text;
    }
}
