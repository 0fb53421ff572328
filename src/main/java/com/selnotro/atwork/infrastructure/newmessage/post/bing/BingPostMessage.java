package com.selnotro.atwork.infrastructure.newmessage.post.bing;

/** A Bing sent into a chat. */
public class BingPostMessage extends BingPost {
}
