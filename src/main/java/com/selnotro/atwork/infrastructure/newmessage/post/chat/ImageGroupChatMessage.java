package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

/** Several images sent as one message. */
public class ImageGroupChatMessage extends ChatPostMessage {
}
