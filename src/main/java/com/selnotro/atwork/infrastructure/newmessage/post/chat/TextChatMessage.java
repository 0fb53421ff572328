package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.newmessage.model.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

/**
 * A text message; textType 1 marks one that mentions users.
 */
public class TextChatMessage extends ChatPostMessage {

    @SerializedName("content")
    public String text;

    @SerializedName("text_type")
    public int textType;

    public TextChatMessage() {
        mBodyType = BodyType.Text;
    }
}
