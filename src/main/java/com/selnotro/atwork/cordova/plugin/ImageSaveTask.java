/*
 * Defers a save through WorkPlusImagesPlugin until run, with the path, dialog and path callback
 * fixed at creation, and brackets it with the MobileDispatcher thread start and end hooks. The
 * ImagePathCallback types in this package, ImagePathReporter and ImagePathSetter, both forward a
 * path to handleImagePath. So whichever one is supplied, a path delivered through it reaches that
 * method.
 */
package com.selnotro.atwork.cordova.plugin;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;
import com.selnotro.atwork.component.BlockingLoadingDialog;

/**
 * Runnable that runs the save overload taking a path, a BlockingLoadingDialog and an ImagePathCallback.
 */
final class ImageSaveTask
    implements Runnable {

    private final WorkPlusImagesPlugin                  plugin;
    private final String                                path;
    private final BlockingLoadingDialog                 component;
    /**
     * Any ImagePathCallback fits; it is stored as given and only passed on, never called here.
     */
    private final WorkPlusImagesPlugin.ImagePathCallback   listener;

    private ImageSaveTask (
        WorkPlusImagesPlugin                    plugin,
        String                                  path,
        BlockingLoadingDialog                   component,
        WorkPlusImagesPlugin.ImagePathCallback  listener
    ) {
        this.plugin = plugin;
        this.path = path;
        this.component = component;
        this.listener = listener;
    }

    public static Runnable create (
            WorkPlusImagesPlugin                    plugin,
            String                                  path,
            BlockingLoadingDialog                   component,
            WorkPlusImagesPlugin.ImagePathCallback  listener
    ) {
        // Parameter order (path, dialog, listener) mirrors the save overload's, unlike
        // ImageSaveActivityTask, which takes the dialog first.
        return new ImageSaveTask(plugin, path, component, listener);
    }

    @Override
    public void run () {
        MobileDispatcher.CloudwiseThreadStart();
        // If save throws, the exception leaves run before the end hook, since there is no finally
        // block.
        plugin.save(path, component, listener);
        MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
    }

}
