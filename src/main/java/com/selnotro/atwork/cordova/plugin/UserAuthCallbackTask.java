/*
 * Defers UserAuthPlugin_Old.handleCallback until run, with the plugin and the Cordova
 * CallbackContext fixed at creation, between the MobileDispatcher thread start and end hooks.
 */
package com.selnotro.atwork.cordova.plugin;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import org.apache.cordova.CallbackContext;

final class UserAuthCallbackTask
    implements Runnable {

    private final UserAuthPlugin_Old    plugin;
    private final CallbackContext       callback;

    private UserAuthCallbackTask (
        UserAuthPlugin_Old  plugin,
        CallbackContext     callback
    ) {
        this.plugin = plugin;
        this.callback = callback;
    }

    public static Runnable create (
            UserAuthPlugin_Old  plugin,
            CallbackContext     callback
    ) {
        return new UserAuthCallbackTask(plugin, callback);
    }

    @Override
    public void run () {
        MobileDispatcher.CloudwiseThreadStart();
        // The context is passed as stored; nothing here checks it for null or sends on it.
        plugin.handleCallback(callback);
        MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
    }

}
