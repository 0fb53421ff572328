/*
 * Appends the login token to a notice URL and fetches it on the shared thread pool. It then posts
 * the parsed LightNoticeJson, or a failure, to the main thread.
 */
package com.selnotro.atwork.api.sdk.lightnotice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.selnotro.atwork.api.sdk.app.model.LightNoticeJson;
import com.selnotro.atwork.api.sdk.http.HttpClientHelper;
import com.selnotro.atwork.api.sdk.net.ApiResponse;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.ThreadPool;

/**
 * Fetches a light app's notice from its notice URL; the answer comes on the main thread.
 */
public class LightNoticeApi {

    public static void fetch(String url, Context context, LightNoticeCallback callback) {
        String token = LoginUserInfo.getInstance().getLoginToken(context).accessToken;
        // The token is read on the calling thread before the task starts. A URL u without a
        // question mark becomes u?access_token=T, and one that already has a query gets
        // &access_token=T.
        String fullUrl = url + (url.contains("?") ? "&" : "?") + "access_token=" + token;
        ThreadPool.getExecutor().execute(() -> {
            ApiResponse response = ApiResponse.from(HttpClientHelper.getInstance().getHttp(fullUrl));
            new Handler(Looper.getMainLooper()).post(() -> {
                // A failed status or a missing result calls fail, which carries no code or
                // message.
                if (response.isSuccess() && null != response.result) {
                    callback.onSuccess(response.getResult(LightNoticeJson.class));
                } else {
                    callback.fail();
                }
            });
        });
    }

    public interface LightNoticeCallback {
        void onSuccess(LightNoticeJson response);

        void fail();
    }
}
