package com.selnotro.atwork.infrastructure.newmessage.post.chat;


/** Messages forwarded together as one. */
public class MultiPartChatMessage extends ParentChatMessage {
}
