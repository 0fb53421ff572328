package com.selnotro.atwork.cordova.plugin;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;
import com.selnotro.atwork.component.LoadingDialog2;

/**
 * Runnable that runs the save overload taking a path, a LoadingDialog2 and an ImagePathCallback.
 */
final class ImageSaveTask
    implements Runnable {

    private final WorkPlusImagesPlugin                  plugin;
    private final String                                path;
    private final LoadingDialog2                        component;
    private final WorkPlusImagesPlugin.ImagePathCallback   listener;

    private ImageSaveTask (
        WorkPlusImagesPlugin                    plugin,
        String                                  path,
        LoadingDialog2                          component,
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
            LoadingDialog2                          component,
            WorkPlusImagesPlugin.ImagePathCallback  listener
    ) {
        return new ImageSaveTask(plugin, path, component, listener);
    }

    @Override
    public void run () {
        MobileDispatcher.CloudwiseThreadStart();
        // Argument order matters because save is overloaded and another overload takes the dialog
        // first with an Activity. Swapping arguments can select a different method or fail to
        // compile.
        plugin.save(path, component, listener);
        MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
    }

}
