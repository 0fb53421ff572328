package com.selnotro.atwork.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;

/**
 * The users known on this device, kept as the server gave them.
 */
public class UserManager {

    private static final String PREFS = "user_cache";

    private static final UserManager sInstance = new UserManager();

    private final Gson mGson = new Gson();

    /** When the app last left the foreground with the gesture lock on; -1 when none is pending. */
    public long mLastCodeLockTime = -1L;

    /**
     * Whether the user has got past the gesture lock's start check since the app started: by the
     * check itself, by logging in or by setting a code.
     */
    public boolean mIsInitOpenCodeLock = false;

    public static UserManager getInstance() {
        return sInstance;
    }

    private static SharedPreferences prefs() {
        return AtworkApplication.appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void saveUser(JsonObject user) {
        prefs().edit().putString(user.get("user_id").getAsString(), user.toString()).apply();
    }

    public User queryUser(String userId) {
        if (null == userId) {
            return null;
        }
        return mGson.fromJson(prefs().getString(userId, null), User.class);
    }

    private static SharedPreferences vpnPrefs(Context context) {
        return context.getSharedPreferences("vpn_" + LoginUserInfo.getInstance().getLoginUserId(context), Context.MODE_PRIVATE);
    }

    /**
     * Whether the user's VPN is on, as its last login or logout left it.
     */
    public boolean isVpnEnabled(Context context) {
        return vpnPrefs(context).getBoolean("vpn_enabled", false);
    }

    public void setVpnEnabled(Context context, boolean enabled) {
        vpnPrefs(context).edit().putBoolean("vpn_enabled", enabled).apply();
    }
}
