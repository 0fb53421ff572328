package com.selnotro.atwork.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.api.sdk.net.ApiResponse;
import com.selnotro.atwork.api.sdk.organization.OrganizationApi;
import com.selnotro.atwork.api.sdk.user.UserApi;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The users known on this device, kept as the server gave them.
 */
public class UserManager {

    private static final String PREFS = "user_cache";

    /** The login users' starred contacts, a list of profiles under each login user's id. */
    private static final String STAR_PREFS = "star_contacts";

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

    /** The kept profile of a user, at once. */
    public User queryUserInSync(Context context, String userId, String domainId) {
        return queryUser(userId);
    }

    public String getLoginUserId(Context context) {
        return LoginUserInfo.getInstance().getLoginUserId(context);
    }

    /** The domain of the login user's kept profile, null before it is kept. */
    public String getLoginUserDomainId(Context context) {
        User user = queryUser(getLoginUserId(context));
        return null == user ? null : user.mDomainId;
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

    /** Fetches a user's profile from the server and keeps it; the answer comes on the main thread. */
    public void queryUser(Context context, String userId, String domainId, UserApi.UserInfoCallback callback) {
        ApiResponse.getAsync(OrganizationApi.url(context, "users/" + userId), response -> {
            if (response.isSuccess()) {
                saveUser(response.result.getAsJsonObject());
                callback.onSuccess(response.getResult(User.class));
            } else {
                callback.onFailure(response.status, response.message);
            }
        });
    }

    /** The login user's starred contacts as last fetched, each with its index letter. */
    public List<User> queryStarUsers(Context context) {
        String userId = LoginUserInfo.getInstance().getLoginUserId(context);
        String json = context.getSharedPreferences(STAR_PREFS, Context.MODE_PRIVATE).getString(String.valueOf(userId), null);
        List<User> users = null == json ? new ArrayList<>() : mGson.fromJson(json, new TypeToken<List<User>>() {}.getType());
        for (User user : users) {
            user.initSortLetter();
        }
        return users;
    }

    public void saveStarUsers(Context context, String starUsersJson) {
        String userId = LoginUserInfo.getInstance().getLoginUserId(context);
        context.getSharedPreferences(STAR_PREFS, Context.MODE_PRIVATE).edit().putString(String.valueOf(userId), starUsersJson).apply();
    }

    public void saveUser(User user) {
        saveUser(mGson.toJsonTree(user).getAsJsonObject());
    }

    /** Fetches the login user's profile and keeps it. */
    public void fetchLoginUser(Context context, UserApi.UserInfoCallback callback) {
        queryUser(context, LoginUserInfo.getInstance().getLoginUserId(context), null, callback);
    }

    /** Sets the login user's avatar to an uploaded image. */
    public void modifyAvatar(Context context, String mediaId, UserApi.ModifyCallback callback) {
        modifyProfile(context, "avatar", mediaId, callback);
    }

    /** Changes a field of the login user's profile: name, gender, birthday or avatar. */
    public void modifyProfile(Context context, String field, String value, UserApi.ModifyCallback callback) {
        JsonObject body = new JsonObject();
        body.addProperty(field, value);
        String userId = LoginUserInfo.getInstance().getLoginUserId(context);
        ApiResponse.postAsync(OrganizationApi.url(context, "users/" + userId + "/profile"), body.toString(), response -> {
            if (response.isSuccess()) {
                saveUser(response.result.getAsJsonObject());
                callback.success();
            } else {
                callback.onFailure(response.status, response.message);
            }
        });
    }
}
