/*
 * Deferred task that gives the activity and a captured WebViewPlugin.PluginCallback to the static
 * WebViewActivity.access$6900, inside MobileDispatcher thread start and end calls.
 */
package com.selnotro.atwork.modules.app.activity;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;
import com.selnotro.atwork.cordova.plugin.WebViewPlugin;

final class PluginNotifyRunnable implements Runnable {

    private final WebViewActivity activity;
    private final WebViewPlugin.PluginCallback pluginCallback;

    @Override
    public void run() {
        MobileDispatcher.CloudwiseThreadStart();
        // If access$6900 throws, CloudwiseThreadEnd is skipped and the exception leaves run to the
        // thread executing it.
        WebViewActivity.access$6900(activity, pluginCallback);
        MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
    }

    private PluginNotifyRunnable(WebViewActivity activity, WebViewPlugin.PluginCallback pluginCallback) {
        this.activity = activity;
        this.pluginCallback = pluginCallback;
    }

    public static Runnable create(WebViewActivity activity, WebViewPlugin.PluginCallback pluginCallback) {
        return new PluginNotifyRunnable(activity, pluginCallback);
    }
}
