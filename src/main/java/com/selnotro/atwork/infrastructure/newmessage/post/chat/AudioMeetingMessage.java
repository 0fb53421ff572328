package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

/** The notice in a chat that its sender started an audio meeting (shown while it is active). */
public class AudioMeetingMessage extends ChatPostMessage {

    public boolean mIsActivity;
}
