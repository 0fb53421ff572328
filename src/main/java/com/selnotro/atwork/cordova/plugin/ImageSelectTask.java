/*
 * A Runnable that calls WorkPlusImagesPlugin.show with a Cordova CallbackContext captured at
 * creation, between the MobileDispatcher thread start and end hooks.
 */
package com.selnotro.atwork.cordova.plugin;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import org.apache.cordova.CallbackContext;

final class ImageSelectTask
    implements Runnable {

    private final WorkPlusImagesPlugin plugin;
    /**
     * The Cordova channel through which a result can go back to the JavaScript caller; this class
     * only stores it and passes it on.
     */
    private final CallbackContext callback;

    private ImageSelectTask (
        WorkPlusImagesPlugin    plugin,
        CallbackContext         callback
    ) {
        this.plugin = plugin;
        this.callback = callback;
    }

    public static Runnable create (
        WorkPlusImagesPlugin    plugin,
        CallbackContext         callback
    ) {
        return new ImageSelectTask(plugin, callback);
    }

    @Override
    public void run () {
        MobileDispatcher.CloudwiseThreadStart();
        plugin.show(callback);
        MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
    }

}
