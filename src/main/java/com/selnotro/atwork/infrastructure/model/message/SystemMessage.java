package com.selnotro.atwork.infrastructure.model.message;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

/**
 * A notice of the system in a chat (a member joined, the name changed...): one line of text.
 */
public class SystemMessage extends ChatPostMessage {

    public String content;
}
