package com.selnotro.atwork.infrastructure.newmessage.post;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.newmessage.enums.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.model.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.type.ChatSendType;

/**
 * A message of a chat, with its content type and whether the login user sent it.
 */
public class ChatPostMessage extends PostMessage {

    @SerializedName("body_type")
    public BodyType mBodyType;

    public transient ChatSendType chatSendType;

    /**
     * Addresses the message from the sender (shown with the name and avatar) to the receiver, in
     * the org if one is given.
     */
    public void fillSendInfo(Context context, String from, String to, String toDomain, ParticipantType fromType,
                             ParticipantType toType, BodyType bodyType, String orgId, ShowListItem receiver,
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
}
