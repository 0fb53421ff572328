/*
 * Captures an AssociatesPlugin and a JSONArray and, when run, passes that array to
 * handleAssociates between the MobileDispatcher thread start and end hooks.
 */
package com.selnotro.atwork.cordova.plugin;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import org.json.JSONArray;

final class AssociatesTask
    implements Runnable {

    private final AssociatesPlugin plugin;
    private final JSONArray        array;

    private AssociatesTask (
        AssociatesPlugin    plugin,
        JSONArray           array
    ) {
        this.plugin = plugin;
        // The caller's array is kept without a copy, so edits made to it between create and run
        // are what handleAssociates sees.
        this.array = array;
    }

    public static Runnable create (
            AssociatesPlugin    plugin,
            JSONArray           array
    ) {
        return new AssociatesTask(plugin, array);
    }

    @Override
    public void run () {
        MobileDispatcher.CloudwiseThreadStart();
        plugin.handleAssociates(array);
        MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
    }

}
