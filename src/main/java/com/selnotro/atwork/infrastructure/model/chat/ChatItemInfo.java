package com.selnotro.atwork.infrastructure.model.chat;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.model.voip.VoipStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

/** The record of a voice/video call in a chat. */
public class ChatItemInfo extends ChatPostMessage {

    @SerializedName("status")
    public VoipStatus mStatus;

    /** How long the call lasted, in seconds. */
    @SerializedName("duration")
    public long mDuration;
}
