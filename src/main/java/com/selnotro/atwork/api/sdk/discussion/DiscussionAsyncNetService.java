/*
 * Declares only a callback for one discussion, which reports either the parsed discussion or a
 * network error code and message.
 */
package com.selnotro.atwork.api.sdk.discussion;

import com.selnotro.atwork.infrastructure.model.discussion.Discussion;

/** Answers of the server's discussion requests. */
public class DiscussionAsyncNetService {

    public interface DiscussionCallback2 {
        void onSuccess(Discussion discussion);

        void networkFail(int errorCode, String errorMsg);
    }
}
