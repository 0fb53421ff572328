package com.selnotro.atwork.infrastructure.model.user;

import com.google.gson.annotations.SerializedName;

/**
 * The access token the server grants at login.
 */
public class LoginToken {

    @SerializedName("access_token")
    public String accessToken;

    @SerializedName("refresh_token")
    public String refreshToken;

    @SerializedName("expire_time")
    public long expireTime;

    /** The logged-in user's id. */
    @SerializedName("client_id")
    public String clientId;

    @SerializedName("domain_id")
    public String domainId;

    @SerializedName("need_sign_agreement")
    public boolean needSignAgreement;
}
