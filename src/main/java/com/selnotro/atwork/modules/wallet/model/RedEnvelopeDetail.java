package com.selnotro.atwork.modules.wallet.model;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.model.wallet.RedEnvelopeRule;

import java.util.List;

/**
 * A red envelope as its detail screen shows it: who gave how much in how many shares, and who
 * grabbed what.
 */
public class RedEnvelopeDetail {

    @SerializedName("from")
    public String mFrom;

    @SerializedName("from_name")
    public String mFromName;

    @SerializedName("rule")
    public RedEnvelopeRule mRule;

    @SerializedName("money")
    public long mMoney;

    @SerializedName("count")
    public int mCount;

    @SerializedName("congratulations")
    public String mCongratulations;

    @SerializedName("grabs")
    public List<Grab> mGrabs;

    public static class Grab {
        @SerializedName("user_id")
        public String mUserId;

        @SerializedName("name")
        public String mName;

        @SerializedName("money")
        public long mMoney;
    }
}
