/*
 * An ImagePathCallback that forwards a received path to WorkPlusImagesPlugin.handleImagePath, the
 * same target as ImagePathReporter.
 */
package com.selnotro.atwork.cordova.plugin;

final class ImagePathSetter
    implements WorkPlusImagesPlugin.ImagePathCallback {

    private final WorkPlusImagesPlugin plugin;

    private ImagePathSetter (
        WorkPlusImagesPlugin    plugin
    ) {
        this.plugin = plugin;
    }

    public static WorkPlusImagesPlugin.ImagePathCallback create (
        WorkPlusImagesPlugin    plugin
    ) {
        return new ImagePathSetter(plugin);
    }

    @Override
    public void onPathReceived (
        String  path
    ) {
        // The path is forwarded unchanged, with no null or empty test.
        plugin.handleImagePath(path);
    }

}
