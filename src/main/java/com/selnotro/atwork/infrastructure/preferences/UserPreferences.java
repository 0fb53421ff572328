/*
 * Keeps each chat's WeChat sync flag in a preferences file named after the login user's id, so
 * each user on the device has his own flags; a chat never set reads as false.
 */
package com.selnotro.atwork.infrastructure.preferences;

import android.content.Context;

import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;

/**
 * The login user's own choices of each chat, kept on the device.
 */
public class UserPreferences {

    private static final UserPreferences sInstance = new UserPreferences();

    public static UserPreferences getInstance() {
        return sInstance;
    }

    public String getLoginUserId(Context context) {
        return LoginUserInfo.getInstance().getLoginUserId(context);
    }

    public boolean isWeChatSync(Context context, String identifier) {
        // The file name is built from the current login user id, so after a user switch the same
        // identifier reads another user's flag.
        return context.getSharedPreferences("wechat_sync_" + getLoginUserId(context), Context.MODE_PRIVATE).getBoolean(identifier, false);
    }

    public void setWeChatSync(Context context, String identifier, boolean sync) {
        context.getSharedPreferences("wechat_sync_" + getLoginUserId(context), Context.MODE_PRIVATE).edit().putBoolean(identifier, sync).apply();
    }
}
