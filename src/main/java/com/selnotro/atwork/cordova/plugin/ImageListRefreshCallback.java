/*
 * An ImageListCallback that routes a loaded image list to WorkPlusImagesPlugin.refresh; it differs
 * from the other list callbacks in this package only in which plugin method receives the list.
 */
package com.selnotro.atwork.cordova.plugin;

import java.util.List;

final class ImageListRefreshCallback
    implements WorkPlusImagesPlugin.ImageListCallback {

    private final WorkPlusImagesPlugin plugin;

    private ImageListRefreshCallback (
        WorkPlusImagesPlugin    plugin
    ) {
        this.plugin = plugin;
    }

    public static WorkPlusImagesPlugin.ImageListCallback create (
        WorkPlusImagesPlugin    plugin
    ) {
        return new ImageListRefreshCallback(plugin);
    }

    @Override
    public void onListLoaded (
            List    imageList
    ) {
        // The list goes on as the raw List it arrived as, with no filtering or copying.
        plugin.refresh(imageList);
    }

}
