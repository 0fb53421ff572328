package com.selnotro.atwork.api.sdk;

import android.content.Context;

import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;

/**
 * The api server's address, a setting (SharedPreferences "api_url") that the start and the tests
 * point at the server. Every request goes to {@code <api_url>v1/...}.
 */
public class AppServerConfig {

    private static final String PREFS = "app_server_config";
    private static final String KEY_API_URL = "api_url";

    private static final AppServerConfig sInstance = new AppServerConfig();

    public static AppServerConfig getInstance() {
        return sInstance;
    }

    public void setApiUrl(Context context, String apiUrl) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_API_URL, apiUrl).apply();
        followApiUrl();
    }

    /** The server's pages that the build config names follow the setting: the web meeting's. */
    public void followApiUrl() {
        AtworkConfig.WEB_URL.mUrl = getApiUrl() + "meeting.html";
    }

    public String getApiUrl() {
        return AtworkApplication.appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_API_URL, "");
    }

    /**
     * The url of an api call, {@code path} relative to {@code <api_url>v1/}.
     */
    public String getApiUrl(String path) {
        return getApiUrl() + "v1/" + path;
    }

    /**
     * The account web page; %d is 0 for registering, 1 for the sms login.
     */
    public String getAccountUrlTemplate() {
        return getApiUrl() + "account?type=%d";
    }

    /**
     * The app store web page; the first %s is the org code, the second the access token.
     */
    public String getAppStoreUrl() {
        return getApiUrl() + "app-store.html?org_code=%s&access_token=%s";
    }

    /** The page that invites colleagues to the app. */
    public String getInviteUrl() {
        return getApiUrl() + "invite.html";
    }

    /** The page that asks a user to be a friend; %s the user's id, then his domain's. */
    public String getAddFriendUrl() {
        return getApiUrl() + "friends/add.html?user_id=%s&domain_id=%s";
    }

    /** The page of the friend requests the login user received. */
    public String getNewFriendUrl() {
        return getApiUrl() + "friends/new.html";
    }

    /**
     * The image of a dropbox file, filled with the domain, owner type, source, file id and the
     * viewing user.
     */
    public String getDropboxImageUrl() {
        return getApiUrl() + "v1/dropbox/%2$s/%3$s/files/%4$s/image?domain_id=%1$s&user_id=%5$s";
    }
}
