package com.selnotro.atwork.infrastructure.newmessage.post;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.newmessage.ChatSendState;
import com.selnotro.atwork.infrastructure.newmessage.model.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.type.ChatSendType;

/**
 * A message of a chat, with its content type and, for own messages, its send state.
 */
public class ChatPostMessage extends PostMessage {

    @SerializedName("body_type")
    public BodyType mBodyType;

    public transient ChatSendState chatStatus;

    public transient ChatSendType chatSendType;
}
