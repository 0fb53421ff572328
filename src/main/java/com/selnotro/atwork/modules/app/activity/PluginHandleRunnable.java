/*
 * Deferred task that gives the activity and a captured WebViewPlugin.PluginCallback to the static
 * WebViewActivity.access$7000, inside MobileDispatcher thread start and end calls.
 */
package com.selnotro.atwork.modules.app.activity;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;
import com.selnotro.atwork.cordova.plugin.WebViewPlugin;

final class PluginHandleRunnable implements Runnable {

    private final WebViewActivity activity;
    private final WebViewPlugin.PluginCallback pluginCallback;

    @Override
    public void run() {
        MobileDispatcher.CloudwiseThreadStart();
        // The callback is passed by reference, so anything access$7000 does to it is visible to
        // any other holder of the same object.
        WebViewActivity.access$7000(activity, pluginCallback);
        MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
    }

    private PluginHandleRunnable(WebViewActivity activity, WebViewPlugin.PluginCallback pluginCallback) {
        this.activity = activity;
        this.pluginCallback = pluginCallback;
    }

    public static Runnable create(WebViewActivity activity, WebViewPlugin.PluginCallback pluginCallback) {
        return new PluginHandleRunnable(activity, pluginCallback);
    }
}
