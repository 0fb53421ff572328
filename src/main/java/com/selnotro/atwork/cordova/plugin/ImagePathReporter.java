/*
 * An ImagePathCallback that hands each received path to WorkPlusImagesPlugin.handleImagePath; it
 * behaves the same as ImagePathSetter.
 */
package com.selnotro.atwork.cordova.plugin;

final class ImagePathReporter
    implements WorkPlusImagesPlugin.ImagePathCallback {

    private final WorkPlusImagesPlugin plugin;

    private ImagePathReporter (
        WorkPlusImagesPlugin    plugin
    ) {
        this.plugin = plugin;
    }

    public static WorkPlusImagesPlugin.ImagePathCallback create (
        WorkPlusImagesPlugin    plugin
    ) {
        return new ImagePathReporter(plugin);
    }

    @Override
    public void onPathReceived (
            String  path
    ) {
        // No check on the path, so null or empty strings reach handleImagePath as they are.
        plugin.handleImagePath(path);
    }

}
