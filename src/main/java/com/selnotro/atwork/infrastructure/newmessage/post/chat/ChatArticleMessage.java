package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

/** A message of article cards from an app. */
public class ChatArticleMessage extends ChatPostMessage {
}
