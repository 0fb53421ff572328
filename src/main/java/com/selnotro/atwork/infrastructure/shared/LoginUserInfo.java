package com.selnotro.atwork.infrastructure.shared;

import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.infrastructure.model.user.User;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.selnotro.atwork.infrastructure.model.user.LoginToken;

/**
 * The login kept on the device: the access token while logged in, and the last user's id and
 * username, which stay after logout so that user can log in again with the password only.
 */
public class LoginUserInfo {

    private static final String PREFS = "login_user_info";
    private static final String KEY_TOKEN = "login_token";
    private static final String KEY_USER_ID = "login_user_id";
    private static final String KEY_USERNAME = "login_username";

    private static final LoginUserInfo sInstance = new LoginUserInfo();

    private final Gson mGson = new Gson();

    public static LoginUserInfo getInstance() {
        return sInstance;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void setLoginToken(Context context, LoginToken token, String username) {
        prefs(context).edit()
                .putString(KEY_TOKEN, mGson.toJson(token))
                .putString(KEY_USER_ID, token.clientId)
                .putString(KEY_USERNAME, username)
                .apply();
    }

    public LoginToken getLoginToken(Context context) {
        return mGson.fromJson(prefs(context).getString(KEY_TOKEN, null), LoginToken.class);
    }

    public boolean isLogin(Context context) {
        return prefs(context).contains(KEY_TOKEN);
    }

    public String getLoginUserId(Context context) {
        return prefs(context).getString(KEY_USER_ID, null);
    }

    public String getLoginUsername(Context context) {
        return prefs(context).getString(KEY_USERNAME, null);
    }

    /** The login user's avatar from the kept profile. */
    public String getLoginUserAvatar(Context context) {
        User user = UserManager.getInstance().queryUser(getLoginUserId(context));
        return null == user ? null : user.mAvatar;
    }

    /** The login user's name from the kept profile, else the username. */
    public String getLoginUserName(Context context) {
        User user = UserManager.getInstance().queryUser(getLoginUserId(context));
        return null == user ? getLoginUsername(context) : user.getShowName();
    }

    /**
     * Keeps the login user's changed username for the next quick login.
     */
    public void updateLoginUser(Context context, String userId, String domainId, String password, String username, String name, String avatar) {
        prefs(context).edit().putString(KEY_USER_ID, userId).putString(KEY_USERNAME, username).apply();
    }

    /**
     * Logs out: the token goes, the last user's id and username stay.
     */
    public void clearLoginToken(Context context) {
        prefs(context).edit().remove(KEY_TOKEN).apply();
    }
}
