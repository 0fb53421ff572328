package com.selnotro.atwork.infrastructure.model.chat;

import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;

/** A meeting notice in a chat. */
public class ChatItemMessage extends PostMessage {
}
