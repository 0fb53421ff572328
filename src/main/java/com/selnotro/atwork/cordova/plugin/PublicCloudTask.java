/*
 * A Runnable that calls WorkPlusPublicCloudPlugin.show with a Cordova CallbackContext captured
 * when create is called, between the MobileDispatcher thread start and end hooks.
 */
package com.selnotro.atwork.cordova.plugin;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import org.apache.cordova.CallbackContext;

final class PublicCloudTask
    implements Runnable {

    private final WorkPlusPublicCloudPlugin plugin;
    private final CallbackContext           callback;

    private PublicCloudTask (
            WorkPlusPublicCloudPlugin   plugin,
            CallbackContext             callback
    ) {
        this.plugin = plugin;
        this.callback = callback;
    }

    public static Runnable create (
            WorkPlusPublicCloudPlugin   plugin,
            CallbackContext             callback
    ) {
        return new PublicCloudTask(plugin, callback);
    }

    @Override
    public void run () {
        MobileDispatcher.CloudwiseThreadStart();
        // Same method name as in ImageSelectTask, but on a different plugin class, so the two
        // tasks are not interchangeable.
        plugin.show(callback);
        MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
    }

}
