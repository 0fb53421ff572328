package com.selnotro.atwork.api.sdk.wallet.model;

import com.google.gson.annotations.SerializedName;

/**
 * Sets the pay password with the token a verified mobile code gave, which also binds that mobile.
 */
public class WalletForcedSetPayPasswordRequest {

    @SerializedName("verify_token")
    public String mVerifyToken;

    @SerializedName("password")
    public String mPassword;

    public static WalletForcedSetPayPasswordRequest newRequest() {
        return new WalletForcedSetPayPasswordRequest();
    }

    public WalletForcedSetPayPasswordRequest setVerifyToken(String verifyToken) {
        mVerifyToken = verifyToken;
        return this;
    }

    public WalletForcedSetPayPasswordRequest setPassword(String password) {
        mPassword = password;
        return this;
    }
}
