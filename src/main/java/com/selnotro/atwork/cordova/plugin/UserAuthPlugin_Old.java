/*
 * Fetches or renews the login user's ticket from the app server for the page. handleCallback and
 * refresh both go through request. request builds the URL on the calling thread with the login
 * token's access token as a query parameter, then runs the HTTP call on the shared thread pool.
 * The reply is posted back to the main looper before the callback context is answered. "ticket"
 * uses a GET and "refresh" a POST with an empty JSON body.
 */
package com.selnotro.atwork.cordova.plugin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.selnotro.atwork.api.sdk.AppServerConfig;
import com.selnotro.atwork.api.sdk.http.HttpClientHelper;
import com.selnotro.atwork.api.sdk.net.ApiResponse;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.ThreadPool;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's ticket for a light app, which the app's own server checks with ours. Actions:
 * "ticket" answers the user's ticket {ticket, user_id, expire_time}; "refresh" makes a new one.
 */
public class UserAuthPlugin_Old extends CordovaPlugin {

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if ("ticket".equals(action)) {
            cordova.getActivity().runOnUiThread(UserAuthCallbackTask.create(this, callbackContext));
            return true;
        }
        if ("refresh".equals(action)) {
            cordova.getActivity().runOnUiThread(UserAuthRefreshTask.create(this, callbackContext));
            return true;
        }
        // Unknown actions return false so that Cordova reports them to the page.
        return false;
    }

    void handleCallback(CallbackContext callbackContext) {
        request(false, callbackContext);
    }

    void refresh(CallbackContext callbackContext) {
        request(true, callbackContext);
    }

    /**
     * renew picks both the path and the HTTP verb: true means POST to auth/ticket/refresh, false
     * means GET to auth/ticket.
     */
    private void request(boolean renew, CallbackContext callbackContext) {
        Context context = cordova.getActivity();
        // The access token is read here, before the work leaves the calling thread, and is sent in
        // the query string.
        String url = AppServerConfig.getInstance().getApiUrl((renew ? "auth/ticket/refresh" : "auth/ticket")
                + "?access_token=" + LoginUserInfo.getInstance().getLoginToken(context).accessToken);
        ThreadPool.getExecutor().execute(() -> {
            HttpClientHelper http = HttpClientHelper.getInstance();
            // The blocking HTTP call runs on the pool rather than on the UI thread, and
            // ApiResponse.from wraps its raw reply.
            ApiResponse response = ApiResponse.from(renew ? http.postHttp(url, "{}") : http.getHttp(url));
            // Answering the page is moved back to the main thread.
            new Handler(Looper.getMainLooper()).post(() -> {
                try {
                    if (response.isSuccess()) {
                        // The result is turned into text and parsed again so the page receives a
                        // JSON object. Text that is not a JSON object ends in the catch below.
                        callbackContext.success(new JSONObject(response.result.toString()));
                    } else {
                        callbackContext.error(response.message);
                    }
                } catch (JSONException e) {
                    callbackContext.error(e.getMessage());
                }
            });
        });
    }
}
