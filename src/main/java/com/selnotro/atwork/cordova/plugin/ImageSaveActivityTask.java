/*
 * Defers the WorkPlusImagesPlugin.save overload that takes a BlockingLoadingDialog, an Activity
 * and a path. All three are fixed when create is called, so run uses the values from that moment
 * rather than any later state. The call sits between the MobileDispatcher thread start and end
 * hooks.
 */
package com.selnotro.atwork.cordova.plugin;

import android.app.Activity;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;
import com.selnotro.atwork.component.BlockingLoadingDialog;

final class ImageSaveActivityTask
    implements Runnable {

    private final WorkPlusImagesPlugin  plugin;
    private final BlockingLoadingDialog component;
    /**
     * A strong reference, so the Activity stays reachable for as long as this queued Runnable is.
     */
    private final Activity              activity;
    private final String                path;

    private ImageSaveActivityTask (
        WorkPlusImagesPlugin    plugin,
        BlockingLoadingDialog   component,
        Activity                activity,
        String                  path
    ) {
        this.plugin = plugin;
        this.component = component;
        this.activity = activity;
        this.path = path;
    }

    public static Runnable create (
        WorkPlusImagesPlugin    plugin,
        BlockingLoadingDialog   component,
        Activity                activity,
        String                  path
    ) {
        return new ImageSaveActivityTask(plugin, component, activity, path);
    }

    @Override
    public void run () {
        MobileDispatcher.CloudwiseThreadStart();
        // Java picks the overload from the argument types (dialog, Activity, String);
        // ImageSaveTask reaches a different overload, save(String, BlockingLoadingDialog,
        // ImagePathCallback).
        plugin.save(component, activity, path);
        MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
    }

}
