package com.selnotro.atwork.infrastructure.newmessage.post.bing;

/** The body of a Bing: typed text or a recorded voice. */
public enum BingContentType {
    TEXT, VOICE
}
