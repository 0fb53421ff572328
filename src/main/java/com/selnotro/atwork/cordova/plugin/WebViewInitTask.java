/*
 * Defers WebViewPlugin.handleInit until run, with a JSONArray captured at creation, and places the
 * call between the MobileDispatcher thread start and end hooks.
 */
package com.selnotro.atwork.cordova.plugin;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import org.json.JSONArray;

final class WebViewInitTask
    implements Runnable {

    private final WebViewPlugin plugin;
    private final JSONArray     array;

    private WebViewInitTask (
            WebViewPlugin   plugin,
            JSONArray       array
    ) {
        this.plugin = plugin;
        // Held by reference, not copied, so changes made to the array before run reach handleInit.
        this.array = array;
    }

    public static Runnable create (
            WebViewPlugin   plugin,
            JSONArray       array
    ) {
        return new WebViewInitTask(plugin, array);
    }

    @Override
    public void run () {
        MobileDispatcher.CloudwiseThreadStart();
        plugin.handleInit(array);
        MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
    }

}
