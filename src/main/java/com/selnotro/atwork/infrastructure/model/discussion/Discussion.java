package com.selnotro.atwork.infrastructure.model.discussion;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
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

    @SerializedName("members")
    public List<DiscussionMember> mMemberList;
}
