/*
 * Receives recorder events for BingComposeFragment and applies them on the UI thread. A finished
 * recording stores its duration and resolved path on the fragment and refreshes the send button, a
 * too-short one resets the view with a toast, and silence cancels the recording and shows an alert
 * naming the app.
 */
package com.selnotro.atwork.modules.bing.fragment;

import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.R;
import com.selnotro.atwork.component.alertdialog.AtworkAlertDialog;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;
import com.selnotro.atwork.modules.chat.voice.VoiceRecorder;
import com.selnotro.atwork.utils.ToastUtils;

class BingComposeRecordListener implements VoiceRecorder.RecordListener {

    final BingComposeFragment fragment;

    BingComposeRecordListener(BingComposeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void timeout() {

    }

    @Override
    public void onRecordFinished(String path, int time) {
        fragment.getActivity().runOnUiThread(() -> {
            fragment.voiceDuration = time;
            // The stored path is resolved from the recorder's path through
            // VoiceChatMessage.getAudioPath.
            fragment.voicePath = VoiceChatMessage.getAudioPath(AtworkApplication.baseContext, path);
            fragment.voiceRecordView.recordDone(time);
            fragment.updateSendButton();
        });
    }

    @Override
    public void onRecordTooShort() {
        fragment.getActivity().runOnUiThread(() -> {
            fragment.voiceRecordView.recordTooShort();
            ToastUtils.showToast(R.string.recored_too_short);
        });
    }

    @Override
    public void onSilence() {
        // The progress timer is stopped at once on the calling thread, before the UI work is
        // posted.
        fragment.voicePlayer.cancelProgressTimer();
        fragment.getActivity().runOnUiThread(() -> {
            String appName = fragment.getString(R.string.app_name);
            fragment.voicePlayer.cancelRecording();
            fragment.voiceRecordView.recordFailed();
            new AtworkAlertDialog(fragment.getActivity(), AtworkAlertDialog.Type.SIMPLE)
                    .setContent(fragment.getString(R.string.tip_record_fail_no_auth, appName))
                    .hideCancelButton()
                    .setConfirmText(R.string.i_known)
                    .show();
        });
    }
}
