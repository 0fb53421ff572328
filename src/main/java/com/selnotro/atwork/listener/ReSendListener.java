package com.selnotro.atwork.listener;

import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;

/**
 * Sends a message again, e.g. one whose sending failed.
 */
public interface ReSendListener {

    void reSendMessage(PostMessage message);
}
