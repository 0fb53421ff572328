package com.selnotro.atwork.infrastructure.model.discussion;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;

import java.io.Serializable;

/**
 * A discussion (group chat) as the server gives it.
 */
public class Discussion implements Serializable {

    @SerializedName("discussion_id")
    public String mDiscussionId;

    @SerializedName("name")
    public String mName;

    @SerializedName("avatar")
    public String mAvatar;

    @SerializedName("domain_id")
    public String mDomainId;

    @SerializedName("org_id")
    public String mOrgId;

    /** The user id of the discussion's owner. */
    @SerializedName("owner")
    public String mOwner;

    public boolean isOwner(Context context) {
        return null != mOwner && mOwner.equals(LoginUserInfo.getInstance().getLoginUserId(context));
    }
}
