/*
 * An ImageListCallback whose onListLoaded hands the loaded list to WorkPlusImagesPlugin.init; it
 * keeps nothing but the plugin reference.
 */
package com.selnotro.atwork.cordova.plugin;

import java.util.List;

final class ImageListCallbackTwo
    implements WorkPlusImagesPlugin.ImageListCallback {

    private final WorkPlusImagesPlugin    plugin;

    private ImageListCallbackTwo (
        WorkPlusImagesPlugin    plugin
    ) {
        this.plugin = plugin;
    }

    public static WorkPlusImagesPlugin.ImageListCallback create (
        WorkPlusImagesPlugin    plugin
    ) {
        return new ImageListCallbackTwo(plugin);
    }

    @Override
    public void onListLoaded (
            List    imageList
    ) {
        // No null or empty check here, so whatever list is reported reaches init unchanged.
        plugin.init(imageList);
    }

}
