package com.selnotro.atwork.infrastructure.newmessage.post.bing;

/** A Bing sent into a chat. */
public class BingPostMessage extends BingPost {

    /** The id of the bing's own message, the key its voice is kept under. */
    public String mOriginalMessageId;
}
