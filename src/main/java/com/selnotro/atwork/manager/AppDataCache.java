package com.selnotro.atwork.manager;

import android.os.Handler;
import android.os.Looper;

import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.api.sdk.app.AppAsyncNetService;
import com.selnotro.atwork.api.sdk.net.ApiResponse;
import com.selnotro.atwork.infrastructure.model.app.App;
import com.selnotro.atwork.infrastructure.support.ThreadPool;
import com.selnotro.atwork.modules.common.lightapp.LightAppTask;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The current org's apps in memory, as the apps tab shows them.
 */
public class AppDataCache {

    private static final AppDataCache sInstance = new AppDataCache();

    private final List<App> mApps = new CopyOnWriteArrayList<>();

    private final AppSyncer mAppSyncer = new AppSyncer();

    public static AppDataCache getInstance() {
        return sInstance;
    }

    public List<App> getApps() {
        return new ArrayList<>(mApps);
    }

    public void setApps(List<App> apps) {
        mApps.clear();
        mApps.addAll(apps);
    }

    public void removeApp(App app) {
        mApps.remove(app);
    }

    public void clear() {
        mApps.clear();
    }

    public AppSyncer getAppSyncer() {
        return mAppSyncer;
    }

    /**
     * Compares the cached apps with the server's.
     */
    public class AppSyncer {

        /**
         * Tells the callback, on the main thread, whether the server's list of the org's apps
         * differs from the cache. The light-app tasks are the caller's to fetch again when it does
         * not.
         */
        public void checkAppUpdates(String orgCode, Map<String, LightAppTask> lightAppTasks, AppDataCallback callback) {
            Handler main = new Handler(Looper.getMainLooper());
            ThreadPool.getExecutor().execute(() -> {
                List<App> apps = new AppAsyncNetService(AtworkApplication.appContext).queryApps(orgCode);
                if (null == apps) {
                    main.post(() -> callback.onFail(ApiResponse.NETWORK_ERROR, null));
                    return;
                }
                boolean changed = !new HashSet<>(apps).equals(new HashSet<>(mApps));
                main.post(() -> callback.onResult(changed));
            });
        }
    }

    public interface AppDataCallback {
        void onResult(boolean refresh);

        void onFail(int errorCode, String errorMsg);
    }

    /** The app among the org's apps as last fetched; the callback hears at once. */
    public void queryApp(android.content.Context context, String appId, String orgId, AppCallback callback) {
        for (App app : getApps()) {
            if (app.mAppId.equals(appId)) {
                callback.onSuccess(app);
                return;
            }
        }
        callback.networkFail(ApiResponse.NETWORK_ERROR, null);
    }

    public interface AppCallback {
        void onSuccess(App app);

        void networkFail(int errorCode, String errorMsg);
    }
}
