package com.selnotro.atwork.api.sdk.app.model;

import com.google.gson.annotations.SerializedName;

/**
 * A notice an app gives for its icon: a dot, or a count to show.
 */
public class LightNoticeJson {

    @SerializedName("count")
    public int count;

    public boolean isDot() {
        return 0 >= count;
    }
}
