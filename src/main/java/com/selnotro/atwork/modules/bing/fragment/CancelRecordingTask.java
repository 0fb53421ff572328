/*
 * Runnable that the UI thread runs when recording goes idle; it cancels the fragment's current
 * recording and then dismisses the record dialog.
 */
package com.selnotro.atwork.modules.bing.fragment;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

final class CancelRecordingTask implements Runnable {

    private final VoiceInputCallback host;

    private CancelRecordingTask(VoiceInputCallback host) {
        this.host = host;
    }

    static public Runnable create(VoiceInputCallback host) {
        return new CancelRecordingTask(host);
    }

    @Override
    public void run() {
        MobileDispatcher.CloudwiseThreadStart();
        // Cancelling comes before dismissing, so the recorder drops the clip before the dialog
        // closes.
        host.fragment.audioPlayer.cancelRecording();
        host.fragment.messageSender.dismiss();

        if(host.fragment.messageSender.isAdded()) {
        }
        MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
    }
}
