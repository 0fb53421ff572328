package com.selnotro.atwork.modules.chat.voice;

import com.foreverht.db.service.repository.MessageDbService;
import com.selnotro.atwork.infrastructure.newmessage.model.MessageSource;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;

/** Changes to messages already in a chat. */
public class ChatMessageSender {

    /** Keeps that the login user confirmed the received urgent message. */
    public static void markEmergencyConfirmed(TextChatMessage message) {
        message.mEmergencyInfo.mConfirmed = true;
        String sessionId = MessageSource.Discussion == message.mToType ? message.to : message.from;
        MessageDbService.getInstance().saveMessage(sessionId, message);
    }
}
