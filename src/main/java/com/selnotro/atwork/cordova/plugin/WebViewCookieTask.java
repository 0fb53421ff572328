/*
 * A Runnable that passes a JSONArray captured at creation to WebViewPlugin.handleCookies, between
 * the MobileDispatcher thread start and end hooks.
 */
package com.selnotro.atwork.cordova.plugin;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import org.json.JSONArray;

final class WebViewCookieTask
    implements Runnable {

    private final WebViewPlugin plugin;
    private final JSONArray     array;

    private WebViewCookieTask (
            WebViewPlugin   plugin,
            JSONArray       array
    ) {
        this.plugin = plugin;
        // The reference is stored as given, so the array's contents at run time, not at creation,
        // are what the plugin receives.
        this.array = array;
    }

    public static Runnable create (
            WebViewPlugin   plugin,
            JSONArray       array
    ) {
        return new WebViewCookieTask(plugin, array);
    }

    @Override
    public void run () {
        MobileDispatcher.CloudwiseThreadStart();
        plugin.handleCookies(array);
        MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
    }

}
