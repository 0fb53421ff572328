/*
 * A Runnable that calls UserAuthPlugin_Old.refresh with a Cordova CallbackContext captured at
 * creation, between the MobileDispatcher thread start and end hooks.
 */
package com.selnotro.atwork.cordova.plugin;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import org.apache.cordova.CallbackContext;

final class UserAuthRefreshTask
    implements Runnable {

    private final UserAuthPlugin_Old  plugin;
    private final CallbackContext       callback;

    private UserAuthRefreshTask (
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
        return new UserAuthRefreshTask(plugin, callback);
    }

    @Override
    public void run () {
        MobileDispatcher.CloudwiseThreadStart();
        // Same plugin class as UserAuthCallbackTask, but this one goes to refresh instead of
        // handleCallback.
        plugin.refresh(callback);
        MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
    }

}
