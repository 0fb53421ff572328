/*
 * Deferred task that passes a captured WebViewPlugin.PluginCallback to
 * WebViewActivity.doHandlePlugin, between MobileDispatcher thread start and end calls.
 */
package com.selnotro.atwork.modules.app.activity;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;
import com.selnotro.atwork.cordova.plugin.WebViewPlugin;

final class PluginDispatchRunnable implements Runnable {

    private final WebViewActivity activity;
    private final WebViewPlugin.PluginCallback pluginCallback;

    @Override
    public void run() {
        MobileDispatcher.CloudwiseThreadStart();
        // PluginHandleRunnable goes through the static access$7000. This task instead calls the
        // instance method doHandlePlugin directly on the captured activity.
        activity.doHandlePlugin(pluginCallback);
        MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
    }

    private PluginDispatchRunnable(WebViewActivity activity, WebViewPlugin.PluginCallback pluginCallback) {
        this.activity = activity;
        this.pluginCallback = pluginCallback;
    }

    public static Runnable create(WebViewActivity activity, WebViewPlugin.PluginCallback pluginCallback) {
        return new PluginDispatchRunnable(activity, pluginCallback);
    }
}
