/*
 * Builds and carries a shared card message. newShareMessage fills a bare sender User from the
 * given fields, addresses the message through the inherited address call, and attaches the article
 * and the share kind. getShareType turns that kind into its enum name.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.model.MessageSource;
import com.selnotro.atwork.infrastructure.newmessage.model.MessageType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

/** A shared card: a web link, a contact's business card or an invite to an org. */
public class BusinessCardMessage extends ChatPostMessage {

    /** What the card shares. */
    public enum ShareType {
        Link, BusinessCard, OrgInviteBody
    }

    public ChatArticle article;

    public ShareType shareType;

    public static BusinessCardMessage newShareMessage(ChatArticle article, String fromId, String fromDomain, String fromName,
                                                      String fromAvatar, MessageSource fromType, MessageType bodyType, ShareType shareType) {
        BusinessCardMessage message = new BusinessCardMessage();
        User from = new User();
        from.mUserId = fromId;
        from.mDomainId = fromDomain;
        from.mName = fromName;
        from.mAvatar = fromAvatar;
        // Only the sender and body type are given; the receiver, receiver type, receiver domain
        // and org are all passed as null.
        message.address(from, null, null, null, null, bodyType);
        message.mFromType = fromType;
        message.article = article;
        message.shareType = shareType;
        return message;
    }

    public String getShareType() {
        // Null-safe: ShareType.Link gives "Link", and an unset shareType gives null instead of
        // throwing.
        return null == shareType ? null : shareType.name();
    }

    /** The shared link's page. */
    public ChatArticle getLinkContent() {
        return article;
    }
}
