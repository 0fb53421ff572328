package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import com.selnotro.atwork.infrastructure.model.user.User;

import java.io.Serializable;

/** An article card: a shared link or a business card. */
public class ChatArticle implements Serializable {

    public String title;
    public String summary;
    public String url;
    public String mCoverUrl;
    public String coverMediaId;
    public long createTime;

    /** The contact that the card shows; its name and avatar become the card's title and cover. */
    public String mUserId;

    public String mDomainId;

    /** The org that an org invite asks to join. */
    public String mOrgCode;
    public String mOrgOwner;
    public String mOrgAvatar;
    public String mOrgName;
    public String mOrgDomainId;

    public void setBusinessCard(User user) {
        mUserId = user.mUserId;
        mDomainId = user.mDomainId;
        title = user.getShowName();
        mCoverUrl = user.mAvatar;
    }
}
