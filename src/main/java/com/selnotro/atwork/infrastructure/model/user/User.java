package com.selnotro.atwork.infrastructure.model.user;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * A user's profile as the server gives it.
 */
public class User {

    @SerializedName("user_id")
    public String mUserId;

    @SerializedName("domain_id")
    public String mDomainId;

    @SerializedName("username")
    public String mUsername;

    @SerializedName("name")
    public String mName;

    @SerializedName("avatar")
    public String mAvatar;

    public String getShowName() {
        return TextUtils.isEmpty(mName) ? mUsername : mName;
    }
}
