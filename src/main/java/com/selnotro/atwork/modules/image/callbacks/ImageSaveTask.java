/*
 * Wraps a deferred call into ImagePreviewHelper as a Runnable. create captures a helper, a
 * BlockingLoadingDialog and a string, and run later passes all three to
 * ImagePreviewHelper.lambda$subscribeToImageSave$3 between the monitoring thread hooks.
 */
package com.selnotro.atwork.modules.image.callbacks;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;
import com.selnotro.atwork.component.BlockingLoadingDialog;

final class ImageSaveTask implements Runnable {
    private final ImagePreviewHelper helper;
    private final BlockingLoadingDialog item;
    private final String text;

    /**
     * The constructor is private, so instances come only from create, which hands them out typed
     * as a plain Runnable.
     */
    private ImageSaveTask(ImagePreviewHelper helper, BlockingLoadingDialog item, String text) {
        this.helper = helper;
        this.item = item;
        this.text = text;
    }

    public static Runnable create(ImagePreviewHelper helper, BlockingLoadingDialog item, String text) {
        return new ImageSaveTask(helper, item, text);
    }

    @Override
    public void run() {
        // Thread start/end hooks for the Cloudwise monitoring agent
        MobileDispatcher.CloudwiseThreadStart();
        ImagePreviewHelper.lambda$subscribeToImageSave$3(helper, item, text);
        // There is no finally block, so if the forwarded call throws, this end hook is skipped.
        MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
    }
}
