package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

/** A message of a kind this app version does not know; the chat shows a placeholder. */
public class UnknownChatMessage extends ChatPostMessage {
}
