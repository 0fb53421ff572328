/*
 * Packages one call to WorkPlusImagesPlugin.load, with a list, a BlockingLoadingDialog and an
 * ImageListCallback, so it can run later as a Runnable between the MobileDispatcher thread start
 * and end hooks. The listener slot takes any ImageListCallback. The ones in this package,
 * ImageListCallbackOne, ImageListCallbackTwo, ImageListRefreshCallback and
 * ImageListUpdateCallback, forward a list to switchPermit, init, refresh and update. The task
 * itself never reads or changes its arguments.
 */
package com.selnotro.atwork.cordova.plugin;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;
import com.selnotro.atwork.component.BlockingLoadingDialog;

import java.util.List;

final class ImageListTask
    implements Runnable {

    private final WorkPlusImagesPlugin                      plugin;
    private final List                                      list;
    /**
     * Held by reference and given to load unchanged; this class neither shows nor dismisses the
     * dialog.
     */
    private final BlockingLoadingDialog                     component;
    private final WorkPlusImagesPlugin.ImageListCallback    listener;

    private ImageListTask (
        WorkPlusImagesPlugin                    plugin,
        List                                    list,
        BlockingLoadingDialog                   component,
        WorkPlusImagesPlugin.ImageListCallback  listener
    ) {
        this.plugin = plugin;
        this.list = list;
        this.component = component;
        this.listener = listener;
    }

    public static Runnable create (
            WorkPlusImagesPlugin                    plugin,
            List                                    list,
            BlockingLoadingDialog                   component,
            WorkPlusImagesPlugin.ImageListCallback  listener
    ) {
        return new ImageListTask(plugin, list, component, listener);
    }

    @Override
    public void run () {
        MobileDispatcher.CloudwiseThreadStart();
        // Arguments go in the order create received them: list, dialog, listener.
        plugin.load(list, component, listener);
        MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
    }

}
