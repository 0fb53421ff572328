/*
 * Holds a text message with optional mentions, plus the in-memory state of its translation. create
 * takes the login user as sender, falling back to a bare User holding only the login id when the
 * lookup returns null, then addresses the message and applies the text and burn settings. The
 * translation fields are transient, so Gson and Java serialization skip them and they reset when
 * the message is reloaded.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import android.content.Context;

import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.model.MessageSource;
import com.selnotro.atwork.manager.UserManager;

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

    /**
     * Starts as an empty list, so a newly built message has no mentions rather than null.
     */
    @SerializedName("at_users")
    public List<UserHandleInfo> atUsers = new ArrayList<>();

    @SerializedName("at_all")
    public boolean atAll;

    /** The content in the login user's language, while and after it is being translated. */
    public transient String mTranslatedText;

    public transient boolean mTranslating;

    public transient boolean mTranslateShowing;

    public TextChatMessage() {
        // Set in the no-argument constructor, so every instance built this way, including ones
        // Gson creates through it, starts with the Text body type.
        mBodyType = MessageType.Text;
    }

    /** A text of the login user to a chat. */
    public static TextChatMessage create(Context context, String text, String to, String toDomain, MessageSource toType, String orgId,
                                         ShowListItem chatItem, boolean burn, long readTime, long aliveTime, Object extra) {
        TextChatMessage message = new TextChatMessage();
        UserManager users = UserManager.getInstance();
        // A null result falls back to a User holding just the login id, so address always receives
        // a sender.
        User from = users.queryUser(users.getLoginUserId(context));
        if (null == from) {
            from = new User();
            from.mUserId = users.getLoginUserId(context);
        }
        message.address(from, to, toType, toDomain, orgId, MessageType.Text);
        message.text = text;
        message.burn(burn, readTime, aliveTime);
        return message;
    }

    public void setAtUsers(List<UserHandleInfo> atUsers) {
        // Copies the list, so later changes to the caller's list do not change the message; a null
        // argument throws a NullPointerException.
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
