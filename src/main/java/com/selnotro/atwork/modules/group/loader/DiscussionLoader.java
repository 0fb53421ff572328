package com.selnotro.atwork.modules.group.loader;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.content.AsyncTaskLoader;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selnotro.atwork.api.sdk.http.HttpClientHelper;
import com.selnotro.atwork.api.sdk.net.ApiResponse;
import com.selnotro.atwork.api.sdk.organization.OrganizationApi;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the login user's group chats: from the server, kept on the device for when it can't be
 * reached.
 */
public class DiscussionLoader extends AsyncTaskLoader<List<Discussion>> {

    private static final String PREFS = "discussions";

    public DiscussionLoader(Context context) {
        super(context);
    }

    @Override
    public List<Discussion> loadInBackground() {
        Context context = getContext();
        String userId = LoginUserInfo.getInstance().getLoginUserId(context);
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        ApiResponse response = ApiResponse.from(HttpClientHelper.getInstance().getHttp(
                OrganizationApi.url(context, "users/" + userId + "/discussions")));
        if (response.isSuccess()) {
            prefs.edit().putString(String.valueOf(userId), response.result.toString()).apply();
        }
        String json = prefs.getString(String.valueOf(userId), null);
        return null == json ? new ArrayList<>() : new Gson().fromJson(json, new TypeToken<List<Discussion>>() {}.getType());
    }
}
