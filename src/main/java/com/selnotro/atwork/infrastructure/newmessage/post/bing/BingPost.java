package com.selnotro.atwork.infrastructure.newmessage.post.bing;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

/** A message about a Bing (an urgent notice), named by the Bing's id. */
public class BingPost extends ChatPostMessage {

    public String mBingId;
}
