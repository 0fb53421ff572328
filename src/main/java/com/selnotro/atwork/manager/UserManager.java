package com.selnotro.atwork.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.api.sdk.http.HttpClientHelper;
import com.selnotro.atwork.api.sdk.net.ApiResponse;
import com.selnotro.atwork.api.sdk.organization.OrganizationApi;
import com.selnotro.atwork.api.sdk.user.UserApi;
import com.selnotro.atwork.api.sdk.user.UserCallbacks;
import com.selnotro.atwork.api.sdk.user.model.UserSettingsResponse;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.manager.callback.AsyncCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The users known on this device, kept as the server gave them.
 */
public class UserManager {

    private static final String PREFS = "user_cache";

    /** The login users' starred contacts, a list of profiles under each login user's id. */
    private static final String STAR_PREFS = "star_contacts";

    /** The login users' friends, a list of profiles under each login user's id. */
    private static final String FRIEND_PREFS = "friends";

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

    /** The kept profile of a user, else his profile fetched from the server on the calling thread (null when it fails). */
    public User queryUserInSync(Context context, String userId, String domainId) {
        User user = queryUser(userId);
        if (null == user && null != userId) {
            ApiResponse response = ApiResponse.from(HttpClientHelper.getInstance().getHttp(OrganizationApi.url(context, "users/" + userId)));
            if (response.isSuccess()) {
                saveUser(response.result.getAsJsonObject());
                user = response.getResult(User.class);
            }
        }
        return user;
    }

    public String getLoginUserId(Context context) {
        return LoginUserInfo.getInstance().getLoginUserId(context);
    }

    public String getLoginUserName(Context context) {
        return LoginUserInfo.getInstance().getLoginUserName(context);
    }

    public String getLoginUserAvatar(Context context) {
        return LoginUserInfo.getInstance().getLoginUserAvatar(context);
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

    /** The user as kept on the device, from the profile given. */
    public void updateUser(User user) {
        saveUser(mGson.toJsonTree(user).getAsJsonObject());
    }

    /** Fetches a user's current profile; the listener gets the User on the main thread. */
    public void queryUserDetail(Context context, String userId, String domainId, UserApi.ResultListener listener) {
        queryUser(context, userId, domainId, new UserApi.UserInfoCallback() {
            @Override
            public void onSuccess(User user) {
                listener.onResult(user);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                listener.networkFail(errorCode, errorMsg);
            }
        });
    }

    /** Stars or unstars the user as the login user's contact, on the server and on the device. */
    public void markStar(Context context, User user, boolean star, UserApi.ActionListener listener) {
        final Context appContext = context.getApplicationContext();
        String loginUserId = LoginUserInfo.getInstance().getLoginUserId(appContext);
        JsonObject body = new JsonObject();
        body.addProperty("contact_id", user.mUserId);
        body.addProperty("star", star);
        ApiResponse.postAsync(OrganizationApi.url(appContext, "users/" + loginUserId + "/contacts"), body.toString(), response -> {
            if (!response.isSuccess()) {
                listener.networkFail(response.status, response.message);
                return;
            }
            List<User> stars = queryStarUsers(appContext);
            stars.remove(user);
            if (star) {
                stars.add(user);
            }
            saveStarUsers(appContext, mGson.toJson(stars));
            listener.success();
        });
    }

    /**
     * Fetches the login user's friends and keeps them; when the server can't be reached, those last
     * kept. Blocking: for a background thread.
     */
    public List<User> syncFriends(Context context) {
        String loginUserId = LoginUserInfo.getInstance().getLoginUserId(context);
        SharedPreferences friendPrefs = context.getSharedPreferences(FRIEND_PREFS, Context.MODE_PRIVATE);
        ApiResponse response = ApiResponse.from(HttpClientHelper.getInstance().getHttp(
                OrganizationApi.url(context, "users/" + loginUserId + "/friends")));
        if (response.isSuccess()) {
            friendPrefs.edit().putString(String.valueOf(loginUserId), response.result.toString()).apply();
        }
        String json = friendPrefs.getString(String.valueOf(loginUserId), null);
        return null == json ? new ArrayList<>() : mGson.fromJson(json, new TypeToken<List<User>>() {}.getType());
    }

    /** The login user's friends as last fetched. */
    public List<User> queryFriends(Context context) {
        String loginUserId = LoginUserInfo.getInstance().getLoginUserId(context);
        String json = context.getSharedPreferences(FRIEND_PREFS, Context.MODE_PRIVATE).getString(String.valueOf(loginUserId), null);
        return null == json ? new ArrayList<>() : mGson.fromJson(json, new TypeToken<List<User>>() {}.getType());
    }

    /** Whether the user is among the login user's friends as last fetched. */
    public void checkIsFriend(String userId, FlagListener listener) {
        User user = new User();
        user.mUserId = userId;
        listener.onFlagResult(queryFriends(AtworkApplication.appContext).contains(user));
    }

    /** Ends the friendship, on the server and on the device. */
    public void removeFriend(Context context, String domainId, String userId, FriendListener listener) {
        final Context appContext = context.getApplicationContext();
        String loginUserId = LoginUserInfo.getInstance().getLoginUserId(appContext);
        JsonObject body = new JsonObject();
        body.addProperty("friend_id", userId);
        ApiResponse.postAsync(OrganizationApi.url(appContext, "users/" + loginUserId + "/friends/remove"), body.toString(), response -> {
            if (!response.isSuccess()) {
                listener.networkFail(response.status, response.message);
                return;
            }
            SharedPreferences friendPrefs = appContext.getSharedPreferences(FRIEND_PREFS, Context.MODE_PRIVATE);
            String json = friendPrefs.getString(loginUserId, null);
            List<User> friends = null == json ? new ArrayList<>() : mGson.fromJson(json, new TypeToken<List<User>>() {}.getType());
            User user = new User();
            user.mUserId = userId;
            friends.remove(user);
            friendPrefs.edit().putString(loginUserId, mGson.toJson(friends)).apply();
            listener.onSuccess();
        });
    }

    public interface FriendListener {
        void networkFail(int errorCode, String errorMsg);

        void onSuccess();
    }

    public interface FlagListener {
        void onFlagResult(boolean flag);
    }

    /** Fetches the users' profiles and keeps them; the callback gets the users as its first result. */
    public void queryUsers(Context context, List<String> userIds, boolean fromServer, UserApi.UserListCallback callback) {
        MemberSyncManager.getInstance().queryUsers(context, userIds, users -> callback.onSuccess(users));
    }

    /** The login user's settings of his chat with the user; null when they can't be had. */
    public void queryUserSettings(Context context, String userId, String domainId, AsyncCallback<Object> callback) {
        ApiResponse.getAsync(OrganizationApi.url(context, "chat-settings/" + userId),
                response -> callback.onResult(response.isSuccess() ? response.getResult(UserSettingsResponse.class) : null));
    }

    /** Changes the WeChat sync or the notice of the chat with the user (or in the discussion); null leaves one as it is. */
    public void updateUserSettings(Context context, String identifier, String domainId, Boolean weChatSync, Boolean notify, UserCallbacks.SettingCallback callback) {
        JsonObject body = new JsonObject();
        if (null != weChatSync) {
            body.addProperty("wechat_sync_enable", weChatSync);
        }
        if (null != notify) {
            body.addProperty("notify_enable", notify);
        }
        ApiResponse.postAsync(OrganizationApi.url(context, "chat-settings/" + identifier), body.toString(), response -> {
            if (response.isSuccess()) {
                callback.onSuccess();
            } else {
                callback.networkFail(response.status, response.message);
            }
        });
    }
}
