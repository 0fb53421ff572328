/*
 * Carries the fields of a give-red-envelope call, each written by Gson under its @SerializedName
 * key. A caller starts from newInstance and chains the setters, each of which stores its argument
 * and returns the same object, so one expression can fill the whole request. Nothing is checked
 * here, so a field left unset keeps its Java default: null for the objects, 0 for money and count.
 */
package com.selnotro.atwork.api.sdk.wallet.model;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.model.wallet.RedEnvelopeRule;
import com.selnotro.atwork.infrastructure.newmessage.model.MessageSource;

/**
 * A red envelope to give and pay from the balance: the total in cents, its shares and split rule,
 * the chat it goes to, the greeting and the pay password.
 */
public class RedEnvelopeRequest {

    @SerializedName("rule")
    public RedEnvelopeRule mRule;

    /**
     * A long, so a total above Integer.MAX_VALUE cents still fits; it stays 0 when setMoney is not
     * called.
     */
    @SerializedName("money")
    public long mMoney;

    @SerializedName("count")
    public int mCount;

    /**
     * Kept as the plain text the caller passed in, and written out under "pay_password" whenever
     * the object is serialised.
     */
    @SerializedName("pay_password")
    public String mPayPassword;

    /**
     * Together with mSourceId and mDomainId, this names the chat the envelope goes to.
     */
    @SerializedName("source_type")
    public MessageSource mSourceType;

    @SerializedName("source_id")
    public String mSourceId;

    @SerializedName("domain_id")
    public String mDomainId;

    @SerializedName("congratulations")
    public String mCongratulations;

    /**
     * Returns a request with every field at its default; the setters fill it.
     */
    public static RedEnvelopeRequest newInstance() {
        return new RedEnvelopeRequest();
    }

    public RedEnvelopeRequest setRule(RedEnvelopeRule rule) {
        mRule = rule;
        return this;
    }

    public RedEnvelopeRequest setMoney(long money) {
        mMoney = money;
        return this;
    }

    public RedEnvelopeRequest setCount(int count) {
        mCount = count;
        return this;
    }

    public RedEnvelopeRequest setPayPassword(String payPassword) {
        mPayPassword = payPassword;
        return this;
    }

    public RedEnvelopeRequest setSourceType(MessageSource sourceType) {
        mSourceType = sourceType;
        return this;
    }

    public RedEnvelopeRequest setSourceId(String sourceId) {
        mSourceId = sourceId;
        return this;
    }

    public RedEnvelopeRequest setDomainId(String domainId) {
        mDomainId = domainId;
        return this;
    }

    public RedEnvelopeRequest setCongratulations(String congratulations) {
        mCongratulations = congratulations;
        return this;
    }
}
