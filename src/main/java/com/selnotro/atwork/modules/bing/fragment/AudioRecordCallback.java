/*
 * Receives the recorder's result for one recording and turns it into a reaction on the fragment,
 * reached through the input callback. A finished clip is handed to a send task. A clip that is too
 * short only changes the record dialog's state. Silence and timeout each post a task that closes
 * the dialog and tells the user.
 */
package com.selnotro.atwork.modules.bing.fragment;

import android.util.Log;

import com.selnotro.atwork.infrastructure.utils.LogUtils;
import com.selnotro.atwork.modules.chat.detail.RecordDialogFragment;
import com.selnotro.atwork.modules.chat.detail.RecordDialogs;
import com.selnotro.atwork.modules.chat.voice.VoiceRecorder;

/*
* 语音录制过程中需要用到的回调
* */
class AudioRecordCallback implements VoiceRecorder.RecordListener {
    final VoiceInputCallback callback;

    AudioRecordCallback(VoiceInputCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onRecordFinished(String audioPath, int duration) {
        // Posting through runOnUiThread keeps the send work on the main thread, whichever thread
        // the recorder reports from; the path and duration are captured in the task.
        callback.fragment.getActivity().runOnUiThread(SendVoiceTask.create(this, audioPath, duration));
    }

    @Override
    public void onRecordTooShort() {

        LogUtils.e("Audio", "record too short");
        callback.fragment.messageSender.setState(RecordDialogFragment.RecordDialogState.TOO_SHORT);

    }


    @Override
    public void onSilence() {
        LogUtils.e("Audio", "record failed");

        // The progress timer is stopped here at once, before the posted task cancels the recording
        // and shows the permission alert.
        callback.fragment.audioPlayer.cancelProgressTimer();
        callback.fragment.getActivity().runOnUiThread(RecordPermissionFailTask.create(this));
    }

    @Override
    public void timeout() {
        Log.e("Audio", "record time out");
        callback.fragment.mActivity.runOnUiThread(RecordTimeoutTask.create(this));
    }
}
