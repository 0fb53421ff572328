package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import java.util.List;

/** Messages forwarded together as one. */
public class MultiPartChatMessage extends ParentChatMessage {

    /** The forwarded messages, a line each. */
    public String mContent;

    /** The names of the people whose chat was forwarded. */
    public List<String> mTitleNames;
}
