/*
 * One entry of a discussion's members array from the server; Discussion.initMembers copies its
 * four fields into a User.
 */
package com.selnotro.atwork.infrastructure.model.discussion;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A member of a discussion.
 */
public class DiscussionMember implements Serializable {

    @SerializedName("user_id")
    public String mUserId;

    @SerializedName("domain_id")
    public String mDomainId;

    @SerializedName("name")
    public String mName;

    @SerializedName("avatar")
    public String mAvatar;
}
