package com.selnotro.atwork.modules.chat.component.chat;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

/**
 * Wraps RecordingListener.runPendingTask in a Runnable bound to one listener instance.
 */
final class ChatItemDelayedRunnable implements Runnable {
    private final PopupMicroVideoRecordingDialog.RecordingListener target;

    private ChatItemDelayedRunnable(PopupMicroVideoRecordingDialog.RecordingListener recordingListener) {
        this.target = recordingListener;
    }

    public static Runnable create(PopupMicroVideoRecordingDialog.RecordingListener recordingListener) {
        return new ChatItemDelayedRunnable(recordingListener);
    }

    @Override // java.lang.Runnable
    public void run() {
        // The start and end calls bracket the task on whichever thread runs it.
        MobileDispatcher.CloudwiseThreadStart();
        PopupMicroVideoRecordingDialog.RecordingListener.runPendingTask(this.target);
        MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
    }
}
