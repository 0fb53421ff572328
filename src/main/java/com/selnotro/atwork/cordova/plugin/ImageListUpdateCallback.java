/*
 * An ImageListCallback that sends each loaded image list to WorkPlusImagesPlugin.update, keeping
 * only the plugin reference.
 */
package com.selnotro.atwork.cordova.plugin;

import java.util.List;

final class ImageListUpdateCallback
    implements WorkPlusImagesPlugin.ImageListCallback {

    private final WorkPlusImagesPlugin plugin;

    private ImageListUpdateCallback (
        WorkPlusImagesPlugin    plugin
    ) {
        this.plugin = plugin;
    }

    public static WorkPlusImagesPlugin.ImageListCallback create (
        WorkPlusImagesPlugin    plugin
    ) {
        return new ImageListUpdateCallback(plugin);
    }

    @Override
    public void onListLoaded (
            List    imageList
    ) {
        // Passed through as received; a null or empty list reaches update untouched.
        plugin.update(imageList);
    }

}
