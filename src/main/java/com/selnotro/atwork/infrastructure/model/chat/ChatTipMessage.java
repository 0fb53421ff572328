package com.selnotro.atwork.infrastructure.model.chat;

import com.selnotro.atwork.infrastructure.model.message.SystemMessage;

/**
 * A line of text among a chat's messages that nobody sent: type 0 a time tip, 2 the tip that
 * the peer has not activated their account, 5 a burn-mode notice; other types are system notices.
 */
public class ChatTipMessage extends SystemMessage {

    public int type;

    public ChatTipMessage(String content, int type) {
        this.content = content;
        this.type = type;
    }
}
