/*
 * Turns the preview's recording events into popup actions. On start it begins the progress
 * countdown; on too short it deletes the clip, shows a toast and resets; on finish it hands off to
 * finishRecording.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.os.Handler;

import com.selnotro.atwork.R;
import com.selnotro.atwork.modules.chat.component.RecordPreviewView;
import com.selnotro.atwork.utils.ToastUtils;

class RecordingListener implements RecordPreviewView.RecordListener {
    final PopupMicroVideoRecordingDialog owner;

    RecordingListener(PopupMicroVideoRecordingDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onRecordStart() {
        owner.startProgressAnimation();
    }

    @Override
    public void onRecordTooShort() {
        // The recording file can be null, so it is checked before deletion.
        if (owner.recordPreview.getVideoRecordingFile() != null)
            owner.recordPreview.getVideoRecordingFile().delete();
        ToastUtils.showToast(owner.getString(R.string.recording_video_too_short));
        owner.reset();
    }

    @Override
    public void onRecordFinish() {
        owner.finishRecording();
    }

    static void showCameraFailDialog(RecordingListener listener) {
        listener.owner.showCameraFailDialog();
    }

    @Override
    public void onCameraPermissionDenied() {
        // The follow-up is posted 150 ms later on a Handler for the current thread's looper,
        // rather than run inside the callback.
        new Handler().postDelayed(ChatItemDelayedRunnable.create(this), 150L);
    }
}
