package com.selnotro.atwork.infrastructure.newmessage;

/**
 * How far the sending of an own message has got.
 */
public enum ChatSendState {
    Sending, Sended, Not_Send
}
