/*
 * Defers WebViewPlugin.handleState until run, keeping the JSONArray from creation, and brackets
 * the call with the MobileDispatcher thread start and end hooks.
 */
package com.selnotro.atwork.cordova.plugin;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import org.json.JSONArray;

final class WebViewStateTask
    implements Runnable {

    private final WebViewPlugin plugin;
    private final JSONArray     array;

    private WebViewStateTask (
            WebViewPlugin   plugin,
            JSONArray       array
    ) {
        this.plugin = plugin;
        this.array = array;
    }

    public static Runnable create (
            WebViewPlugin   plugin,
            JSONArray       array
    ) {
        return new WebViewStateTask(plugin, array);
    }

    @Override
    public void run () {
        MobileDispatcher.CloudwiseThreadStart();
        plugin.handleState(array);
        // Not in a finally block, so an exception from handleState skips this end hook.
        MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
    }

}
