package com.selnotro.atwork.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.selnotro.atwork.infrastructure.model.app.App;
import com.selnotro.atwork.infrastructure.model.app.ServiceApp;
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

    /** The menu of a service app's chat: the apps of this build's server have none. */
    public void queryServiceMenus(Context context, String appId, AsyncCallback<List<ServiceApp.ServiceMenu>> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(new ArrayList<>()));
    }
}
