/*
 * An ImageListCallback that forwards each loaded image list straight to
 * WorkPlusImagesPlugin.switchPermit; it keeps no state besides the plugin reference.
 */
package com.selnotro.atwork.cordova.plugin;

import java.util.List;

final class ImageListCallbackOne
    implements WorkPlusImagesPlugin.ImageListCallback {

    private final WorkPlusImagesPlugin  plugin;

    private ImageListCallbackOne (
        WorkPlusImagesPlugin    plugin
    ) {
        this.plugin = plugin;
    }

    public static WorkPlusImagesPlugin.ImageListCallback create (
        WorkPlusImagesPlugin    plugin
    ) {
        return new ImageListCallbackOne(plugin);
    }

    @Override
    public void onListLoaded (
        List    imageList
    ) {
        // Raw List passed on unchecked, with no null or empty test, so its element types are
        // whatever the caller supplied.
        plugin.switchPermit(imageList);
    }

}
