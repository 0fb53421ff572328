/*
 * Adapts a RecordingListener to a Runnable: run shows its camera-fail dialog through
 * RecordingListener.showCameraFailDialog, with MobileDispatcher thread start and end calls on
 * either side.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

final class ChatItemDelayedRunnable implements Runnable {
    private final RecordingListener target;

    private ChatItemDelayedRunnable(RecordingListener recordingListener) {
        this.target = recordingListener;
    }

    public static Runnable create(RecordingListener recordingListener) {
        return new ChatItemDelayedRunnable(recordingListener);
    }

    @Override
    public void run() {
        MobileDispatcher.CloudwiseThreadStart();
        RecordingListener.showCameraFailDialog(this.target);
        // Reached only when showCameraFailDialog returns normally; both string arguments are
        // constants and do not depend on the target.
        MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
    }
}
