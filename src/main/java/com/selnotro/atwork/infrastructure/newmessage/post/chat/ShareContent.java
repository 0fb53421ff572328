/*
 * Holds what a share carries, under the Gson names shown, in one of two shapes: a user card filled
 * by setBusinessCard, or an org invite filled by setOrgInvite. toArticle turns either shape into a
 * ChatArticle for the card rows. Which shape is used depends only on whether mOrgCode is null,
 * while both setters write the shared domain, name and avatar fields, so the last setter called
 * owns them.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.orgization.Organization;
import com.selnotro.atwork.infrastructure.model.user.User;

import java.io.Serializable;

/**
 * What a shared message carries: a user's business card, or an invitation to an org.
 */
public class ShareContent implements Serializable {

    @SerializedName("description")
    public String mDescription;

    @SerializedName("org_inviter_name")
    public String mOrgInviterName;

    @SerializedName("user_id")
    public String mUserId;

    @SerializedName("domain_id")
    public String mDomainId;

    @SerializedName("name")
    public String mName;

    @SerializedName("avatar")
    public String mAvatar;

    @SerializedName("org_code")
    public String mOrgCode;

    /**
     * Leaves mOrgCode as it is, so calling this after setOrgInvite still yields an org article,
     * now with the user's name and avatar.
     */
    public void setBusinessCard(User user) {
        mUserId = user.mUserId;
        mDomainId = user.mDomainId;
        mName = user.getShowName();
        mAvatar = user.mAvatar;
    }

    public void setOrgInvite(Organization organization) {
        mOrgCode = organization.mOrgCode;
        mDomainId = organization.mDomainId;
        mName = organization.mName;
        // The logo goes into the avatar field, which toArticle then uses as the cover media id.
        mAvatar = organization.mLogo;
    }

    /** The content as a card's article: the user's card, or the org's invite (its link is set apart). */
    ChatArticle toArticle() {
        ChatArticle article = new ChatArticle();
        // Only a null org code means a business card; an empty string still takes the org invite
        // branch.
        if (null == mOrgCode) {
            article.mUserId = mUserId;
            article.mDomainId = mDomainId;
            article.title = mName;
            article.mCoverUrl = mAvatar;
        } else {
            // The org name is formatted into the invite_you_to_join string resource to make the
            // title.
            article.title = AtworkApplication.getResourceString(R.string.invite_you_to_join, mName);
            article.summary = mDescription;
            // In the org case the avatar becomes a media id, while in the card case it becomes a
            // cover URL.
            article.coverMediaId = mAvatar;
            article.mOrgCode = mOrgCode;
            article.mOrgName = mName;
            article.mOrgAvatar = mAvatar;
            article.mOrgDomainId = mDomainId;
        }
        return article;
    }
}
