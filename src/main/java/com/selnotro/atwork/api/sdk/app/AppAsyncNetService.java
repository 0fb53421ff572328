/*
 * Turns the server's app calls into model objects and requests. queryApps and queryAppInfo block
 * on HttpClientHelper and wrap the reply in ApiResponse. queryApps then maps each JSON entry
 * through toApp, which reads its fields with text so that missing or null values become empty
 * strings. installOrRemoveApp builds a JSON body and hands it to ApiResponse.postAsync, which
 * routes the reply to the listener. The blocking calls read the access token from LoginUserInfo
 * through the stored context, while installOrRemoveApp takes the token as an argument.
 */
package com.selnotro.atwork.api.sdk.app;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selnotro.atwork.api.sdk.AppServerConfig;
import com.selnotro.atwork.api.sdk.app.model.InstallOrRemoveAppResponseJson;
import com.selnotro.atwork.api.sdk.http.HttpClientHelper;
import com.selnotro.atwork.api.sdk.net.ApiResponse;
import com.selnotro.atwork.infrastructure.model.app.App;
import com.selnotro.atwork.infrastructure.model.app.AppBundles;
import com.selnotro.atwork.infrastructure.model.app.NativeApp;
import com.selnotro.atwork.infrastructure.model.app.SystemApp;
import com.selnotro.atwork.infrastructure.model.app.enums.AppDeleteMode;
import com.selnotro.atwork.infrastructure.model.app.enums.AppType;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The server's app calls: an org's apps, and installing or removing apps for the user.
 */
public class AppAsyncNetService {

    /**
     * Holds the application context of whatever was passed in, so a long-lived service does not
     * keep an Activity alive; it is used only to read the login token.
     */
    private final Context mContext;

    public AppAsyncNetService(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Blocking. The apps of the org that the user has, or null when the request fails.
     */
    public List<App> queryApps(String orgCode) {
        String url = AppServerConfig.getInstance().getApiUrl("orgs/" + orgCode + "/apps?access_token=" + LoginUserInfo.getInstance().getLoginToken(mContext).accessToken);
        ApiResponse response = ApiResponse.from(HttpClientHelper.getInstance().getHttp(url));
        // Null, not an empty list, marks failure: a failed status, a missing result or a result
        // that is not an array all give null, while an empty array gives an empty list.
        if (!response.isSuccess() || null == response.result || !response.result.isJsonArray()) {
            return null;
        }
        List<App> apps = new ArrayList<>();
        for (JsonElement e : response.result.getAsJsonArray()) {
            // Every array entry must be a JSON object, because getAsJsonObject throws on anything
            // else.
            apps.add(toApp(e.getAsJsonObject()));
        }
        return apps;
    }

    /**
     * Blocking. The server's details of one app.
     */
    public ApiResponse queryAppInfo(String appId) {
        String url = AppServerConfig.getInstance().getApiUrl("apps/" + appId + "?access_token=" + LoginUserInfo.getInstance().getLoginToken(mContext).accessToken);
        return ApiResponse.from(HttpClientHelper.getInstance().getHttp(url));
    }

    /**
     * Installs or removes the apps for the user; the answer comes on the main thread.
     */
    public void installOrRemoveApp(Context context, String accessToken, List<String> appIds, boolean install, OnInstallOrRemoveAppListener listener) {
        // Body example: ids a and b with install true give {"app_ids":["a","b"],"install":true}.
        JsonObject body = new JsonObject();
        JsonArray ids = new JsonArray();
        for (String appId : appIds) {
            ids.add(appId);
        }
        body.add("app_ids", ids);
        body.addProperty("install", install);
        // The token is the one passed in, not the stored login token; on failure the listener gets
        // the response status and message unchanged.
        ApiResponse.postAsync(AppServerConfig.getInstance().getApiUrl("apps/install?access_token=" + accessToken), body.toString(), response -> {
            if (response.isSuccess()) {
                listener.onSuccess(response.getResult(InstallOrRemoveAppResponseJson.class));
            } else {
                listener.onFailure(response.status, response.message);
            }
        });
    }

    private static App toApp(JsonObject json) {
        String type = text(json, "type");
        // The type strings native, service, system and local pick their AppType; any other value,
        // including a missing type read as "", becomes LightApp.
        App app = App.newApp("native".equals(type) ? AppType.NativeApp : "service".equals(type) ? AppType.ServiceApp
                : "system".equals(type) ? AppType.SystemApp : "local".equals(type) ? AppType.LocalApp : AppType.LightApp);
        app.mAppId = text(json, "app_id");
        app.mOrgId = text(json, "org_code");
        app.mTitle = app.mAppName = text(json, "name");
        app.mIcon = text(json, "icon");
        app.groupName = text(json, "category");
        // A missing sort gives 0 for both mSort and groupOrder; a value that is present but not a
        // number makes getAsInt throw.
        app.mSort = app.groupOrder = json.has("sort") ? json.get("sort").getAsInt() : 0;
        // Only the exact string enforce gives Enforce; anything else, including a missing value,
        // gives Allow.
        app.mDeleteMode = "enforce".equals(text(json, "delete_mode")) ? AppDeleteMode.Enforce : AppDeleteMode.Allow;
        // The branch goes by the runtime class that newApp returned. Native apps take a package
        // and a download url, system apps keep url as their activity, and every other app gets a
        // single bundle.
        if (app instanceof NativeApp) {
            ((NativeApp) app).mPackageName = text(json, "package_name");
            ((NativeApp) app).mDownloadUrl = text(json, "url");
        } else if (app instanceof SystemApp) {
            ((SystemApp) app).mActivity = text(json, "url");
        } else {
            AppBundles bundle = new AppBundles();
            bundle.url = text(json, "url");
            bundle.lightNoticeUrl = text(json, "notice_url");
            app.bundles = Collections.singletonList(bundle);
        }
        return app;
    }

    private static String text(JsonObject json, String name) {
        JsonElement e = json.get(name);
        // Missing keys and JSON null both give "", so no field that toApp sets from text is null;
        // a value that is an object or array would make getAsString throw.
        return null == e || e.isJsonNull() ? "" : e.getAsString();
    }

    public interface OnInstallOrRemoveAppListener {
        void onSuccess(InstallOrRemoveAppResponseJson response);

        void onFailure(int errorCode, String errorMsg);
    }
}
