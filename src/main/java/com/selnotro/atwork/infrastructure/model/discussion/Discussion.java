package com.selnotro.atwork.infrastructure.model.discussion;

import com.google.gson.annotations.SerializedName;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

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

    /** Who owns the discussion. */
    public static class Owner implements Serializable {
        @SerializedName("user_id")
        public String mUserId;

        @SerializedName("domain_id")
        public String mDomainId;
    }

    @SerializedName("owner")
    public Owner mOwner;

    @SerializedName("members")
    public List<DiscussionMember> mMemberList = new ArrayList<>();

    /** A discussion of an org's members, rather than one between friends. */
    public boolean isInternalDiscussion() {
        return !TextUtils.isEmpty(mOrgId);
    }
}
