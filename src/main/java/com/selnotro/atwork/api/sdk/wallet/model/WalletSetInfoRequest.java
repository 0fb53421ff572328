/*
 * Holds the two fields Gson sends as "mobile" and "secure_code". newRequest creates an empty one,
 * and the two setters fill it in a chain, each returning the same object.
 */
package com.selnotro.atwork.api.sdk.wallet.model;

import com.google.gson.annotations.SerializedName;

/**
 * A mobile and the SMS code sent to it.
 */
public class WalletSetInfoRequest {

    @SerializedName("mobile")
    public String mMobile;

    @SerializedName("secure_code")
    public String mSecureCode;

    public static WalletSetInfoRequest newRequest() {
        return new WalletSetInfoRequest();
    }

    public WalletSetInfoRequest setMobile(String mobile) {
        mMobile = mobile;
        return this;
    }

    public WalletSetInfoRequest setSecureCode(String secureCode) {
        mSecureCode = secureCode;
        return this;
    }
}
