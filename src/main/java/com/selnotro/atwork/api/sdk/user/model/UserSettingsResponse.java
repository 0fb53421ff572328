package com.selnotro.atwork.api.sdk.user.model;

import com.google.gson.annotations.SerializedName;

/**
 * The login user's settings of his chat with another user.
 */
public class UserSettingsResponse {

    @SerializedName("wechat_sync_enable")
    public boolean weChatSyncEnable;

    @SerializedName("notify_enable")
    public boolean notifyEnable = true;
}
