package com.selnotro.atwork.infrastructure.newmessage.post.bing;

/** A text Bing posted into a chat: the Bing's text. */
public class BingTextMessage extends BingPostMessage {

    public String mContent;
}
