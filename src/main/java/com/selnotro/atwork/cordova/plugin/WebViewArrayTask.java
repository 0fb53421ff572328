/*
 * Defers WebViewPlugin.handleJsonArray until run, holding the plugin and a JSONArray taken at
 * creation, and brackets the call with the MobileDispatcher thread start and end hooks.
 */
package com.selnotro.atwork.cordova.plugin;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import org.json.JSONArray;

final class WebViewArrayTask
    implements Runnable {

    private final WebViewPlugin plugin;
    private final JSONArray     array;

    private WebViewArrayTask (
        WebViewPlugin   plugin,
        JSONArray       array
    ) {
        this.plugin = plugin;
        // Kept without a copy, so later edits to the array are seen by handleJsonArray.
        this.array = array;
    }

    public static Runnable create (
        WebViewPlugin   plugin,
        JSONArray       array
    ) {
        return new WebViewArrayTask(plugin, array);
    }

    @Override
    public void run () {
        MobileDispatcher.CloudwiseThreadStart();
        plugin.handleJsonArray(array);
        MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
    }

}
