package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.newmessage.enums.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.model.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

/**
 * A message that shares a business card or an org invitation.
 */
public class ShareChatMessage extends ChatPostMessage {

    public enum ShareType {
        BusinessCard, OrgInviteBody
    }

    @SerializedName("share_type")
    public ShareType mShareType;

    @SerializedName("share_content")
    public ShareContent mShareContent;

    /** A message from the user (his id, domain, name and avatar) that shares the content. */
    public static ShareChatMessage newSendShareMessage(ShareContent content, String userId, String domainId, String name,
                                                       String avatar, ParticipantType fromType, BodyType bodyType, ShareType shareType) {
        ShareChatMessage message = new ShareChatMessage();
        message.mShareContent = content;
        message.from = userId;
        message.mFromDomain = domainId;
        message.mDisplayName = name;
        message.mDisplayAvatar = avatar;
        message.mFromType = fromType;
        message.mBodyType = bodyType;
        message.mShareType = shareType;
        return message;
    }
}
