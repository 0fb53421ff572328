/*
 * A Runnable that hands a JSONArray captured at creation to WebViewPlugin.handleReload, between
 * the MobileDispatcher thread start and end hooks.
 */
package com.selnotro.atwork.cordova.plugin;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import org.json.JSONArray;

final class WebViewReloadTask
    implements Runnable {

    private final WebViewPlugin plugin;
    private final JSONArray     array;

    private WebViewReloadTask (
            WebViewPlugin   plugin,
            JSONArray       array
    ) {
        this.plugin = plugin;
        // Stored as given, so the array's contents when run executes are what handleReload sees.
        this.array = array;
    }

    public static Runnable create (
            WebViewPlugin   plugin,
            JSONArray       array
    ) {
        return new WebViewReloadTask(plugin, array);
    }

    @Override
    public void run () {
        MobileDispatcher.CloudwiseThreadStart();
        plugin.handleReload(array);
        MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
    }

}
