package com.selnotro.atwork.modules.chat.voice;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;

/** The text that a chat shows for a message. */
public class ChatMessageFormatter {

    /** The text as it is copied. */
    public static String getContent(TextChatMessage message) {
        return getShowText(message);
    }

    /** The text sent for translation. */
    public static String getTranslateContent(TextChatMessage message) {
        return getShowText(message);
    }

    public static String getShowText(TextChatMessage message) {
        return null == message.text ? "" : message.text;
    }
}
