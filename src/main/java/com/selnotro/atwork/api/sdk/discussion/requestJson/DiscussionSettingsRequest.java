package com.selnotro.atwork.api.sdk.discussion.requestJson;

import com.google.gson.annotations.SerializedName;

/** A discussion's settings. */
public class DiscussionSettingsRequest {

    @SerializedName("watermark_enable")
    public boolean mWatermarkEnable;
}
