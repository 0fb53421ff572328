/*
 * Defers AppStorePlugin_New.handleJsonObject until run is called, capturing the plugin and the
 * JSONObject when create is called; the call sits between the MobileDispatcher thread start and
 * end hooks.
 */
package com.selnotro.atwork.cordova.plugin;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import org.json.JSONObject;

final class AppStoreJsonTask
    implements Runnable {

    private final AppStorePlugin_New plugin;
    private final JSONObject json;

    private AppStoreJsonTask (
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
        return new AppStoreJsonTask(plugin, json);
    }

    @Override
    public void run () {
        MobileDispatcher.CloudwiseThreadStart();
        plugin.handleJsonObject(json);
        // Not in a finally block, so if handleJsonObject throws, the exception leaves run and this
        // end hook is skipped.
        MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
    }

}
