package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

/** A red envelope of the wallet. */
public class RedEnvelopeChatMessage extends ChatPostMessage {
}
