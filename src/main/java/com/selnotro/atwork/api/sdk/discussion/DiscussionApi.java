package com.selnotro.atwork.api.sdk.discussion;

/**
 * The callbacks of the server's discussion requests.
 */
public class DiscussionApi {

    public interface DiscussionCallback {
        void networkFail(int errorCode, String errorMsg);

        void success();
    }
}
