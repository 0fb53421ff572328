/*
 * Wraps one call to AppStorePlugin_New.showAppInfo in a Runnable, with the plugin and its
 * JSONObject fixed at creation, so whoever schedules it decides when it runs; run places the call
 * between the MobileDispatcher thread start and end hooks.
 */
package com.selnotro.atwork.cordova.plugin;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import org.json.JSONObject;

final class AppStoreInfoTask
    implements Runnable {

    private final AppStorePlugin_New    plugin;
    /**
     * Stored as given, without a copy, so changes made to this object before run are what
     * showAppInfo receives.
     */
    private final JSONObject            json;

    private AppStoreInfoTask (
        AppStorePlugin_New  plugin,
        JSONObject          json
    ) {
        this.plugin = plugin;
        this.json = json;
    }

    public static Runnable create (
            AppStorePlugin_New  plugin,
            JSONObject          json
    ) {
        return new AppStoreInfoTask(plugin, json);
    }

    @Override
    public void run () {
        MobileDispatcher.CloudwiseThreadStart();
        plugin.showAppInfo(json);
        MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
    }

}
