package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.util.List;

/** A message of article cards from an app. */
public class ChatArticleMessage extends ChatPostMessage {

    public List<ChatArticle> articles;
}
