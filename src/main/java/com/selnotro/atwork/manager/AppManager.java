package com.selnotro.atwork.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selnotro.atwork.api.sdk.app.AppAsyncNetService;
import com.selnotro.atwork.api.sdk.net.ApiResponse;
import com.selnotro.atwork.infrastructure.model.app.App;
import com.selnotro.atwork.infrastructure.model.app.ServiceApp;
import com.selnotro.atwork.infrastructure.support.ThreadPool;
import com.selnotro.atwork.manager.callback.AsyncCallback;

import java.util.ArrayList;
import java.util.List;

/** The apps that chats are held with. */
public class AppManager {

    private static final AppManager sInstance = new AppManager();

    public interface AppInfoCallback {
        void onSuccess(App app);

        void networkFail(int errorCode, String errorMsg);
    }

    public static AppManager getInstance() {
        return sInstance;
    }

    /** The app among the org's apps as last loaded; the answer comes on the main thread. */
    public void queryApp(Context context, String appId, String orgId, AppInfoCallback callback) {
        App found = null;
        for (App app : AppDataCache.getInstance().getApps()) {
            if (app.mAppId.equals(appId)) {
                found = app;
            }
        }
        App app = found;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (null == app) {
                callback.networkFail(404, "No such app");
            } else {
                callback.onSuccess(app);
            }
        });
    }

    /** The menu of a service app's chat, from the server's details of the app (none when they fail); the answer comes on the main thread. */
    public void queryServiceMenus(Context context, String appId, AsyncCallback<List<ServiceApp.ServiceMenu>> callback) {
        ThreadPool.getExecutor().execute(() -> {
            ApiResponse response = new AppAsyncNetService(context).queryAppInfo(appId);
            List<ServiceApp.ServiceMenu> menus = new ArrayList<>();
            if (response.isSuccess() && response.result.isJsonObject() && response.result.getAsJsonObject().has("menus")) {
                menus = new Gson().fromJson(response.result.getAsJsonObject().get("menus"), new TypeToken<List<ServiceApp.ServiceMenu>>() { }.getType());
            }
            List<ServiceApp.ServiceMenu> result = menus;
            new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
        });
    }
}
