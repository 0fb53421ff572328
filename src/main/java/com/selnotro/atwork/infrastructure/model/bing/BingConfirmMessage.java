package com.selnotro.atwork.infrastructure.model.bing;

import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;

/** A line in a bing's replies telling that a receiver confirmed it. */
public class BingConfirmMessage extends PostMessage {
}
