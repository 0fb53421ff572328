/*
 * Runnable that recordCancel posts to close the record dialog on a later turn of the handler's
 * queue.
 */
package com.selnotro.atwork.modules.bing.fragment;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

final class DismissDialogTask implements Runnable {
    private final VoiceInputCallback host;

    private DismissDialogTask(VoiceInputCallback host) {
        this.host = host;
    }

    static public Runnable create(VoiceInputCallback host) {
        return new DismissDialogTask(host);
    }

    @Override
    public void run() {
        MobileDispatcher.CloudwiseThreadStart();
        // dismissAllowingStateLoss still closes the dialog after the fragment's state has been
        // saved, where a plain dismiss would throw.
        host.fragment.messageSender.dismissAllowingStateLoss();
        MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
    }
}
