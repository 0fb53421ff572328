/*
 * Runnable that carries a fragment, a BlockingLoadingDialog and a file path into
 * ImageViewerFragment.processFilePath. run brackets that call with MobileDispatcher thread start
 * and end calls, and the end call passes the Runnable class and run method names. The work happens
 * on whichever thread executes this runnable.
 */
package com.selnotro.atwork.modules.image.callbacks;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;
import com.selnotro.atwork.component.BlockingLoadingDialog;

final class ProgressTaskRunnable implements Runnable {

    private final ImageViewerFragment fragment;
    private final BlockingLoadingDialog loadingDialog;
    private final String filePath;

    private ProgressTaskRunnable(ImageViewerFragment fragment, BlockingLoadingDialog loadingDialog, String filePath) {
        this.fragment = fragment;
        this.loadingDialog = loadingDialog;
        this.filePath = filePath;
    }

    public static Runnable create(ImageViewerFragment fragment, BlockingLoadingDialog loadingDialog, String filePath) {
        return new ProgressTaskRunnable(fragment, loadingDialog, filePath);
    }

    @Override
    public void run() {
        MobileDispatcher.CloudwiseThreadStart();
        ImageViewerFragment.processFilePath(fragment, loadingDialog, filePath);
        MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
    }
}
