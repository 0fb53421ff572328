package com.selnotro.atwork.infrastructure.newmessage.type;

/**
 * Whether the login user sent a chat message or received it.
 */
public enum ChatSendType {
    SENDER, RECEIVER
}
