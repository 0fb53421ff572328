package com.selnotro.atwork.api.sdk.app.model;

import com.google.gson.annotations.SerializedName;

/**
 * A light app's notice: how many things wait for the user, and a line about them.
 */
public class LightNoticeJson {

    @SerializedName("app_id")
    public String appId;

    @SerializedName("count")
    public int count;

    @SerializedName("tip")
    public String tip;

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LightNoticeJson)) {
            return false;
        }
        LightNoticeJson other = (LightNoticeJson) o;
        return count == other.count && String.valueOf(tip).equals(String.valueOf(other.tip));
    }

    @Override
    public int hashCode() {
        return count;
    }
}
