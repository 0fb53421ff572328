package com.selnotro.atwork.data.cache;

import com.foreverht.db.service.repository.DiscussionDbService;
import android.os.Handler;
import android.os.Looper;

import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.support.ThreadPool;
import com.selnotro.atwork.modules.group.loader.DiscussionLoader;

import java.util.List;

/**
 * The login user's discussions, as DiscussionLoader fetches and keeps them.
 */
public class DiscussionCache {

    private static final DiscussionCache sInstance = new DiscussionCache();

    public static DiscussionCache getInstance() {
        return sInstance;
    }

    /** The login user's discussions, from the server or as last kept. Blocking. */
    public List<Discussion> queryDiscussions() {
        return new DiscussionLoader(AtworkApplication.appContext).loadInBackground();
    }

    /** The discussion with this id if the login user is in it, else null; on the main thread. */
    public void queryDiscussion(String discussionId, DiscussionCallback callback) {
        ThreadPool.getExecutor().execute(() -> {
            Discussion found = null;
            for (Discussion discussion : queryDiscussions()) {
                if (discussion.mDiscussionId.equals(discussionId)) {
                    found = discussion;
                }
            }
            final Discussion result = found;
            new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
        });
    }

    public interface DiscussionCallback {
        void onResult(Discussion discussion);
    }

    /** The discussion as last fetched, or null. */
    public Discussion getDiscussion(String discussionId) {
        return DiscussionDbService.getInstance().queryDiscussion(discussionId);
    }

    public void removeDiscussion(String discussionId) {
        DiscussionDbService.getInstance().removeDiscussion(discussionId);
    }
}
