/*
 * Runnable that closes the record dialog after a discard; recordDiscard posts it 200 ms after
 * cancelling the recording.
 */
package com.selnotro.atwork.modules.bing.fragment;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

final class DismissDialogDelayedTask implements Runnable {

    private final VoiceInputCallback host;

    private DismissDialogDelayedTask(VoiceInputCallback host) {
        this.host = host;
    }

    static public Runnable create(VoiceInputCallback host) {
        return new DismissDialogDelayedTask(host);
    }

    @Override
    public void run() {
        MobileDispatcher.CloudwiseThreadStart();
        // The dialog may already be gone by the time this delayed task runs, so it is dismissed
        // only while it is still added.
        if(host.fragment.messageSender.isAdded()) {
            host.fragment.messageSender.dismiss();
        }
        MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
    }
}
