/*
 * Runnable that finishes the current recording and then closes the record dialog; recordEnd posts
 * it 200 ms after the gesture ends.
 */
package com.selnotro.atwork.modules.bing.fragment;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

final class StopRecordingTask implements Runnable {

    private final VoiceInputCallback host;

    private StopRecordingTask(VoiceInputCallback host) {
        this.host = host;
    }

    static public Runnable create(VoiceInputCallback host) {
        return new StopRecordingTask(host);
    }

    @Override
    public void run() {
        MobileDispatcher.CloudwiseThreadStart();
        // Nothing happens if no recording has been started, because audioPlayer is assigned in
        // recordStart.
        if(host.fragment.audioPlayer != null) {
            host.fragment.audioPlayer.finishRecording();

            if(host.fragment.messageSender.isAdded()) {
                host.fragment.messageSender.dismiss();
            }
        }
        MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
    }
}
