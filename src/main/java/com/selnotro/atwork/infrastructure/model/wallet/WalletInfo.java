package com.selnotro.atwork.infrastructure.model.wallet;

import com.google.gson.annotations.SerializedName;

/**
 * The login user's wallet: its bound mobile, the coin balance in cents and the bonus points.
 */
public class WalletInfo {

    @SerializedName("mobile")
    public String mobile;

    @SerializedName("balance")
    public long coinBalance;

    @SerializedName("bonus_point")
    public long bonusPointBalance;
}
