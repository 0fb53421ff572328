package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.model.user.UserHandleInfo;
import com.selnotro.atwork.infrastructure.newmessage.model.MessageType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * A text message; textType 1 marks one that mentions users (atUsers, or everyone with atAll).
 */
public class TextChatMessage extends ChatPostMessage {

    @SerializedName("content")
    public String text;

    @SerializedName("text_type")
    public int textType;

    @SerializedName("at_users")
    public List<UserHandleInfo> atUsers = new ArrayList<>();

    @SerializedName("at_all")
    public boolean atAll;

    /** The content in the login user's language, while and after it is being translated. */
    public transient String mTranslatedText;

    public transient boolean mTranslating;

    public transient boolean mTranslateShowing;

    public TextChatMessage() {
        mBodyType = MessageType.Text;
    }

    public void setAtUsers(List<UserHandleInfo> atUsers) {
        this.atUsers = new ArrayList<>(atUsers);
    }

    public void setAtAll(boolean atAll) {
        this.atAll = atAll;
    }

    public String getTranslatedText() {
        return mTranslatedText;
    }

    public boolean isTranslating() {
        return mTranslating;
    }

    public boolean isTranslateShowing() {
        return mTranslateShowing;
    }
}
