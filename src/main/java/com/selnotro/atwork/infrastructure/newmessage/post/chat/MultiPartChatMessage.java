package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

/** Messages forwarded together as one. */
public class MultiPartChatMessage extends ChatPostMessage {
}
