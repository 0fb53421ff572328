package com.selnotro.atwork.api.sdk.discussion.requestJson;

import com.google.gson.annotations.SerializedName;

/** A discussion's settings. */
public class DiscussionSettingsRequest {

    @SerializedName("watermark_enable")
    public boolean mWatermarkEnable;

    @SerializedName("wechat_sync_enable")
    public boolean weChatSyncEnable;

    @SerializedName("only_owner_add")
    public boolean onlyOwnerAdd;

    /** The login user's own notice setting of the discussion (answers only). */
    @SerializedName("notify_setting")
    public NotifySetting notifySetting;

    public static class NotifySetting {
        @SerializedName("notify_enable")
        public boolean notifyEnable = true;
    }
}
