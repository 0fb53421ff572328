/*
 * Deferred task that passes a captured WebViewPlugin.PluginCallback to
 * WebViewActivity.doCompletePlugin, bracketed by MobileDispatcher thread start and end calls.
 */
package com.selnotro.atwork.modules.app.activity;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;
import com.selnotro.atwork.cordova.plugin.WebViewPlugin;

final class PluginCompleteRunnable implements Runnable {

    private final WebViewActivity activity;
    /**
     * Delivered unchanged on every run, so running the task twice completes the same callback
     * twice.
     */
    private final WebViewPlugin.PluginCallback pluginCallback;

    @Override
    public void run() {
        MobileDispatcher.CloudwiseThreadStart();
        activity.doCompletePlugin(pluginCallback);
        MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
    }

    private PluginCompleteRunnable(WebViewActivity activity, WebViewPlugin.PluginCallback pluginCallback) {
        this.activity = activity;
        this.pluginCallback = pluginCallback;
    }

    /**
     * This is the only way to construct one, because the constructor is private.
     */
    public static Runnable create(WebViewActivity activity, WebViewPlugin.PluginCallback pluginCallback) {
        return new PluginCompleteRunnable(activity, pluginCallback);
    }
}
