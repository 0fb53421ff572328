package com.selnotro.atwork.modules.main.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.api.sdk.app.model.LightNoticeJson;
import com.selnotro.atwork.infrastructure.manager.DropboxStore;
import com.selnotro.atwork.modules.common.lightapp.LightAppTask;
import com.selnotro.atwork.modules.main.helper.MainStateHolder;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The light apps' notices, by app, and which scopes (tabs) show the notices of which apps. App ids
 * are unique across orgs, so a notice is found by its app alone.
 */
public class LightNoticeManager {

    /** Sent on the main thread when the notices of a scope change, for the lists to redraw. */
    public static final String ACTION_REFRESH = "action_refresh_app_lightly";

    private static final LightNoticeManager sInstance = new LightNoticeManager();

    private final Map<String, LightNoticeJson> mNotices = new HashMap<>();
    private final Map<String, Set<String>> mScopes = new HashMap<>();

    public static LightNoticeManager getInstance() {
        return sInstance;
    }

    public synchronized void registerApp(List<String> scopeIds, String appId) {
        for (String scopeId : scopeIds) {
            scope(scopeId).add(appId);
        }
    }

    public synchronized boolean hasNewNotice(String appId, LightNoticeJson notice) {
        return !notice.equals(mNotices.get(appId));
    }

    public synchronized void saveNotice(LightAppTask task, LightNoticeJson notice) {
        registerApp(task.getScopeIds(), task.getAppId());
        mNotices.put(task.getAppId(), notice);
    }

    /** The app's notice, or null. The org only names where the app is shown. */
    public synchronized LightNoticeJson getLightNotice(String orgCode, String appId) {
        return mNotices.get(appId);
    }

    /** The sum of the notice counts of the apps the scope shows. */
    public synchronized int getNoticeCount(String scopeId) {
        int count = 0;
        for (String appId : scope(scopeId)) {
            LightNoticeJson notice = mNotices.get(appId);
            count += null == notice ? 0 : notice.count;
        }
        return count;
    }

    public synchronized void removeNotice(String scopeId, String appId) {
        scope(scopeId).remove(appId);
        if (!isRegistered(appId)) {
            mNotices.remove(appId);
        }
    }

    public synchronized void removeLightNotice(String appId) {
        for (Set<String> apps : mScopes.values()) {
            apps.remove(appId);
        }
        mNotices.remove(appId);
    }

    public synchronized void clearScope(String scopeId) {
        for (String appId : scope(scopeId).toArray(new String[0])) {
            removeNotice(scopeId, appId);
        }
    }

    public void notifyRefresh(String scopeId) {
        new Handler(Looper.getMainLooper()).post(() ->
                LocalBroadcastManager.getInstance(AtworkApplication.appContext).sendBroadcast(new Intent(ACTION_REFRESH)));
    }

    private boolean isRegistered(String appId) {
        for (Set<String> apps : mScopes.values()) {
            if (apps.contains(appId)) {
                return true;
            }
        }
        return false;
    }

    private Set<String> scope(String scopeId) {
        Set<String> apps = mScopes.get(scopeId);
        if (null == apps) {
            apps = new HashSet<>();
            mScopes.put(scopeId, apps);
        }
        return apps;
    }

    /** The notice kept under the key (an app id, or the circle's or mail's key), or null. */
    public synchronized LightNoticeJson getLightNotice(String key) {
        return mNotices.get(key);
    }

    /** The key of the colleague circle's notice in the current org. */
    public String getCircleKey(Context context) {
        return "circle_" + DropboxStore.getInstance().getCurrentOrgCode(context);
    }

    public String getMailKey() {
        return "mail";
    }

    public LightNoticeJson getShortcutNotice(MainStateHolder state, String shortcutKey) {
        return getLightNotice(shortcutKey);
    }
}
