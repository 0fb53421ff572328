package com.selnotro.atwork.infrastructure.model.chat;

import com.selnotro.atwork.infrastructure.model.voip.VoipStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;

/** The record of a voice/video call in a chat. */
public class ChatItemInfo extends PostMessage {

    public VoipStatus mStatus;
}
