package com.selnotro.atwork.infrastructure.newmessage.post;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.newmessage.model.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.type.ChatSendType;

/**
 * A message of a chat, with its content type and whether the login user sent it.
 */
public class ChatPostMessage extends PostMessage {

    @SerializedName("body_type")
    public BodyType mBodyType;

    public transient ChatSendType chatSendType;
}
