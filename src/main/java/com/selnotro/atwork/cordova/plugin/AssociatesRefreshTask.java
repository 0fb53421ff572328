/*
 * A Runnable that calls AssociatesPlugin.refresh with no arguments when run, between the
 * MobileDispatcher thread start and end hooks; it keeps only the plugin reference.
 */
package com.selnotro.atwork.cordova.plugin;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

final class AssociatesRefreshTask
    implements Runnable {

    private final AssociatesPlugin plugin;

    private AssociatesRefreshTask (
        AssociatesPlugin    plugin
    ) {
        this.plugin = plugin;
    }

    public static Runnable create (
        AssociatesPlugin    plugin
    ) {
        // Returns the Runnable interface type, so callers only ever see Runnable and never this
        // class.
        return new AssociatesRefreshTask(plugin);
    }

    @Override
    public void run () {
        MobileDispatcher.CloudwiseThreadStart();
        plugin.refresh();
        MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
    }

}
