package com.selnotro.atwork.manager;

import android.content.Context;

import com.selnotro.atwork.api.sdk.discussion.DiscussionApi;

/**
 * The discussions the login user takes part in.
 */
public class DiscussionManager {

    private static final DiscussionManager sInstance = new DiscussionManager();

    public static DiscussionManager getInstance() {
        return sInstance;
    }

    public void queryDiscussion(Context context, String discussionId, DiscussionApi.DiscussionCallback2 callback) {
        DiscussionApi.queryDiscussion(context, discussionId, callback);
    }
}
