/*
 * Persists discussions as Gson JSON in the SharedPreferences file "discussions", one key per
 * discussion id, through apply, so writes reach disk in the background while reads see them at
 * once.
 */
package com.foreverht.db.service.repository;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;

/** The discussions fetched, kept on the device by id. */
public class DiscussionDbService {

    private static final DiscussionDbService sInstance = new DiscussionDbService();

    private final Gson mGson = new Gson();

    public static DiscussionDbService getInstance() {
        return sInstance;
    }

    private SharedPreferences prefs() {
        return AtworkApplication.appContext.getSharedPreferences("discussions", Context.MODE_PRIVATE);
    }

    public void saveDiscussion(Discussion discussion) {
        prefs().edit().putString(discussion.mDiscussionId, mGson.toJson(discussion)).apply();
    }

    public Discussion queryDiscussion(String discussionId) {
        // An unknown id yields a null string, for which Gson returns null.
        return mGson.fromJson(prefs().getString(discussionId, null), Discussion.class);
    }

    public void removeDiscussion(String discussionId) {
        prefs().edit().remove(discussionId).apply();
    }
}
