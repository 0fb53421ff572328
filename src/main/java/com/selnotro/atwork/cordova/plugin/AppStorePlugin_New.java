/*
 * Takes two page actions on the UI thread and keeps the request's callback in a field that the
 * handlers read. The first action fetches app details on a pool thread and answers from the main
 * thread. The second installs or removes one app, calls AppStatistics.requestApps and echoes the
 * request back on success.
 */
package com.selnotro.atwork.cordova.plugin;

import android.os.Handler;
import android.os.Looper;

import com.selnotro.atwork.api.sdk.app.AppAsyncNetService;
import com.selnotro.atwork.api.sdk.app.model.InstallOrRemoveAppResponseJson;
import com.selnotro.atwork.api.sdk.net.ApiResponse;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.ThreadPool;
import com.selnotro.atwork.modules.app.util.AppStatistics;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;

/**
 * The app store page's calls. Actions: "appInfo" [{app_id}] answers the app's details; "install"
 * [{app_id, install}] installs (true) or removes (false) the app for the user, and the apps tab
 * loads the apps again.
 */
public class AppStorePlugin_New extends CordovaPlugin {

    private CallbackContext mCallbackContext;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        JSONObject json = args.getJSONObject(0);
        // Reads the id only as a check: a missing first object or app_id throws JSONException
        // here, before anything is posted.
        json.getString("app_id");
        if ("appInfo".equals(action)) {
            cordova.getActivity().runOnUiThread(() -> {
                // Set on the UI thread just before the task runs.
                mCallbackContext = callbackContext;
                AppStoreInfoTask.create(this, json).run();
            });
            return true;
        }
        if ("install".equals(action)) {
            // In the same way, a missing install flag, or one that can't be read as a boolean,
            // throws before anything is posted.
            json.getBoolean("install");
            cordova.getActivity().runOnUiThread(() -> {
                mCallbackContext = callbackContext;
                AppStoreJsonTask.create(this, json).run();
            });
            return true;
        }
        return false;
    }

    void showAppInfo(JSONObject json) {
        // Kept in a local variable, so the answer goes to this request's context even if a later
        // request replaces the field before the network call returns.
        CallbackContext callbackContext = mCallbackContext;
        String appId = json.optString("app_id");
        ThreadPool.getExecutor().execute(() -> {
            ApiResponse response = new AppAsyncNetService(cordova.getActivity()).queryAppInfo(appId);
            // The query ran off the main thread; the answer is posted back to the main looper.
            new Handler(Looper.getMainLooper()).post(() -> {
                try {
                    if (response.isSuccess()) {
                        // The result is turned into text and parsed again, so a result that isn't
                        // a JSON object ends in an error carrying the parse message.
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

    void handleJsonObject(JSONObject json) {
        CallbackContext callbackContext = mCallbackContext;
        String accessToken = LoginUserInfo.getInstance().getLoginToken(cordova.getActivity()).accessToken;
        new AppAsyncNetService(cordova.getActivity()).installOrRemoveApp(cordova.getActivity(), accessToken,
                Collections.singletonList(json.optString("app_id")), json.optBoolean("install"), new AppAsyncNetService.OnInstallOrRemoveAppListener() {
                    @Override
                    public void onSuccess(InstallOrRemoveAppResponseJson response) {
                        AppStatistics.requestApps();
                        // The page gets its own request object back as the answer.
                        callbackContext.success(json);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        callbackContext.error(errorMsg);
                    }
                });
    }
}
