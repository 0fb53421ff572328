package com.selnotro.atwork.manager;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selnotro.atwork.api.sdk.net.ApiResponse;
import com.selnotro.atwork.api.sdk.organization.OrganizationApi;
import com.selnotro.atwork.api.sdk.user.UserApi;
import com.selnotro.atwork.infrastructure.config.AppConfig;
import com.selnotro.atwork.infrastructure.model.user.User;

import java.util.HashMap;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Keeps the profiles and online states of the members a screen shows in step with the server.
 */
public class MemberSyncManager {

    private static final MemberSyncManager sInstance = new MemberSyncManager();

    /** The profiles fetched last, by user id. */
    private final Map<String, User> mUsers = new HashMap<>();

    public static MemberSyncManager getInstance() {
        return sInstance;
    }

    /**
     * Fetches the users' profiles, keeps them and their online states, and hands them on on the
     * main thread; a failed fetch is dropped.
     */
    public void queryUsers(Context context, List<String> userIds, UserApi.UserCallback callback) {
        JsonArray ids = new JsonArray();
        for (String userId : userIds) {
            ids.add(userId);
        }
        JsonObject body = new JsonObject();
        body.add("user_ids", ids);
        ApiResponse.postAsync(OrganizationApi.url(context, "users/batch"), body.toString(), response -> {
            if (!response.isSuccess()) {
                return;
            }
            for (JsonElement element : response.result.getAsJsonArray()) {
                UserManager.getInstance().saveUser(element.getAsJsonObject());
            }
            List<User> users = response.getResult(new TypeToken<List<User>>() {}.getType());
            for (User user : users) {
                setOnline(user.mUserId, user.isOnline());
                synchronized (this) {
                    mUsers.put(user.mUserId, user);
                }
            }
            callback.onSuccess(users);
        });
    }

    /** The friend's profile as last fetched, or null. */
    public synchronized User getFriend(String userId) {
        return mUsers.get(userId);
    }

    public boolean isOnline(String userId) {
        return OnlineManager.getInstance().isOnline(userId);
    }

    public void setOnline(String userId, boolean online) {
        OnlineManager.getInstance().setOnline(userId, online);
    }

    /** Fetches and keeps the members' profiles and online states; the callback hears when they are in. */
    public void sync(Context context, List<String> userIds, com.selnotro.atwork.manager.callback.AsyncCallback<List> callback) {
        queryUsers(context, userIds, callback::onResult);
    }

    /**
     * Hands back the user's id when he is online, as last heard, or when the org shows no online
     * status; else an empty list.
     */
    public void queryUserInfo(Context context, String userId, OnlineCallback callback) {
        boolean online = !AppConfig.getInstance().isOnlineStatusEnabled() || OnlineManager.getInstance().isOnline(userId);
        callback.onResult(online ? Collections.singletonList(userId) : Collections.<String>emptyList());
    }

    public interface OnlineCallback {
        void onResult(List<String> onlineUserIds);
    }
}
