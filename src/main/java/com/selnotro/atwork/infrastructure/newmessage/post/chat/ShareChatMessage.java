package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import com.selnotro.atwork.infrastructure.newmessage.model.MessageSource;
import com.selnotro.atwork.infrastructure.newmessage.model.MessageType;

/**
 * A message that shares a business card or an org invitation: a card message whose article holds
 * the shared content, so that the card and org invite rows show it.
 */
public class ShareChatMessage extends BusinessCardMessage {

    public enum ShareType {
        BusinessCard, OrgInviteBody
    }

    /** A message from the user (his id, domain, name and avatar) that shares the content. */
    public static ShareChatMessage newSendShareMessage(ShareContent content, String userId, String domainId, String name,
                                                       String avatar, MessageSource fromType, MessageType bodyType, ShareType shareType) {
        ShareChatMessage message = new ShareChatMessage();
        message.article = content.toArticle();
        message.from = userId;
        message.mFromDomain = domainId;
        message.mDisplayName = name;
        message.mDisplayAvatar = avatar;
        message.mFromType = fromType;
        message.mBodyType = bodyType;
        message.shareType = BusinessCardMessage.ShareType.valueOf(shareType.name());
        return message;
    }
}
