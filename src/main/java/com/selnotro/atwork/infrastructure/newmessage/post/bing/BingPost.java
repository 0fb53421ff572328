package com.selnotro.atwork.infrastructure.newmessage.post.bing;

import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;

/** A message about a Bing (an urgent notice), named by the Bing's id. */
public class BingPost extends PostMessage {

    public String mBingId;
}
