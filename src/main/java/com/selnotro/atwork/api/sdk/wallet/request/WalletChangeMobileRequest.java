package com.selnotro.atwork.api.sdk.wallet.request;

import com.google.gson.annotations.SerializedName;

/**
 * Moves the wallet to the mobile that the SMS code was sent to, confirmed by the pay password.
 */
public class WalletChangeMobileRequest {

    @SerializedName("pay_password")
    public String mPayPassword;

    @SerializedName("secure_code")
    public String mSecureCode;

    public static WalletChangeMobileRequest newInstance() {
        return new WalletChangeMobileRequest();
    }

    public WalletChangeMobileRequest setPayPassword(String payPassword) {
        mPayPassword = payPassword;
        return this;
    }

    public WalletChangeMobileRequest setSecureCode(String secureCode) {
        mSecureCode = secureCode;
        return this;
    }
}
