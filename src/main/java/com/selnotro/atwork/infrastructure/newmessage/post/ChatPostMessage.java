package com.selnotro.atwork.infrastructure.newmessage.post;

import android.content.Context;
import com.selnotro.atwork.infrastructure.model.user.User;
import java.util.UUID;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.newmessage.model.MessageType;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.newmessage.model.MessageSource;
import com.selnotro.atwork.infrastructure.newmessage.type.ChatSendType;

/**
 * A message of a chat, with its content type and whether the login user sent it.
 */
public class ChatPostMessage extends PostMessage {

    @SerializedName("body_type")
    public MessageType mBodyType;

    public transient ChatSendType chatSendType;

    /**
     * Addresses the message from the sender (shown with the name and avatar) to the receiver, in
     * the org if one is given.
     */
    public void fillSendInfo(Context context, String from, String to, String toDomain, MessageSource fromType,
                             MessageSource toType, MessageType bodyType, String orgId, ShowListItem receiver,
                             String displayName, String displayAvatar) {
        this.from = from;
        this.to = to;
        mToDomain = toDomain;
        mFromType = fromType;
        mToType = toType;
        mBodyType = bodyType;
        mOrgId = orgId;
        mDisplayName = displayName;
        mDisplayAvatar = displayAvatar;
    }

    /**
     * Addresses a new message of the login user (from, with its name and avatar for the receiver)
     * to a chat; the delivery id is new.
     */
    protected void address(User from, String to, MessageSource toType, String toDomain, String orgId, MessageType bodyType) {
        deliveryId = UUID.randomUUID().toString();
        deliveryTime = System.currentTimeMillis();
        mFromType = MessageSource.User;
        if (null != from) {
            this.from = from.mUserId;
            mFromDomain = from.mDomainId;
            mDisplayName = from.getShowName();
            mDisplayAvatar = from.mAvatar;
            mMyName = from.getShowName();
            mMyAvatar = from.mAvatar;
        }
        this.to = to;
        mToType = toType;
        mToDomain = toDomain;
        mOrgId = orgId;
        mBodyType = bodyType;
    }

    /**
     * Makes a message to forward a new one of the login user: a new delivery id, sent by the user
     * under the user's name and avatar.
     */
    public void forwardFrom(String userId, String name, String avatar) {
        deliveryId = UUID.randomUUID().toString();
        from = userId;
        mDisplayName = name;
        mDisplayAvatar = avatar;
    }

    /** Marks a new message as burn-after-reading, read within readTime and kept aliveTime ms. */
    protected void burn(boolean burn, long readTime, long aliveTime) {
        mBurn = burn;
        if (burn) {
            mReadTime = readTime;
            mMaxAliveTime = aliveTime;
        }
    }

    /** A reply in a Bing rather than a message of a chat. */
    public boolean isBingMessage() {
        return MessageSource.Bing == mToType;
    }
}
