/*
 * Defers AtworkLocationPlugin.showCurrentLocation until run, keeping the Cordova CallbackContext
 * from creation, and places the call between the MobileDispatcher thread start and end hooks.
 */
package com.selnotro.atwork.cordova.plugin;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import org.apache.cordova.CallbackContext;

final class LocationTask
    implements Runnable {

    private final AtworkLocationPlugin  plugin;
    /**
     * Handed to the plugin unchanged; this task never sends a result through it itself.
     */
    private final CallbackContext       callback;

    private LocationTask (
            AtworkLocationPlugin    plugin,
            CallbackContext         callback
    ) {
        this.plugin = plugin;
        this.callback = callback;
    }

    public static Runnable create (
            AtworkLocationPlugin    plugin,
            CallbackContext         callback
    ) {
        return new LocationTask(plugin, callback);
    }

    @Override
    public void run () {
        MobileDispatcher.CloudwiseThreadStart();
        plugin.showCurrentLocation(callback);
        MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
    }

}
