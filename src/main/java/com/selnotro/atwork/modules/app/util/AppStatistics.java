package com.selnotro.atwork.modules.app.util;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.foreverht.db.service.impl.AppDbService;
import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.api.sdk.app.AppAsyncNetService;
import com.selnotro.atwork.infrastructure.manager.DropboxStore;
import com.selnotro.atwork.infrastructure.model.app.App;
import com.selnotro.atwork.infrastructure.support.ThreadPool;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.manager.AppDataCache;

import java.util.List;

/**
 * Loads an org's apps into {@link AppDataCache}: the saved ones first, then the server's, which are
 * saved in turn. Each load that changes the cache tells the lists with "action_refresh_app".
 */
public class AppStatistics {

    public static final String ACTION_REFRESH_APP = "action_refresh_app";

    public static final String ACTION_REFRESH_APP_LIGHTLY = "action_refresh_app_lightly";

    /**
     * Off the main thread. The server is asked when fromServer is set or nothing was saved.
     */
    public static void loadApps(String orgCode, boolean fromServer) {
        if (StringUtils.isEmpty(orgCode)) {
            return;
        }
        ThreadPool.getExecutor().execute(() -> {
            List<App> saved = AppDbService.getInstance().queryApps(orgCode);
            if (!saved.isEmpty()) {
                AppDataCache.getInstance().setApps(saved);
                send(ACTION_REFRESH_APP);
            }
            if (!fromServer && !saved.isEmpty()) {
                return;
            }
            List<App> apps = new AppAsyncNetService(AtworkApplication.appContext).queryApps(orgCode);
            if (null == apps) {
                return;
            }
            for (App old : saved) {
                if (!apps.contains(old)) {
                    AppDbService.getInstance().removeApp(old.mAppId);
                }
            }
            AppDbService.getInstance().batchInsertApps(apps);
            AppDataCache.getInstance().setApps(apps);
            send(ACTION_REFRESH_APP);
        });
    }

    /** Asks the server for the current org's apps. */
    public static void requestApps() {
        loadApps(DropboxStore.getInstance().getCurrentOrgCode(AtworkApplication.appContext), true);
    }

    public static void refreshApps() {
        requestApps();
    }

    /** The apps' state (installed, notices) changed: the lists redraw what they hold. */
    public static void notifyAppsChanged() {
        send(ACTION_REFRESH_APP_LIGHTLY);
    }

    private static void send(String action) {
        LocalBroadcastManager.getInstance(AtworkApplication.appContext).sendBroadcast(new Intent(action));
    }
}
