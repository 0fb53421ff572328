/*
 * Receives VoiceRecorder results for the recording started in ChatInputHandler.recordStart and
 * reacts through the fragment. A finished clip becomes a voice message. A timeout or silence
 * closes the record dialog with a message. A too-short clip switches the dialog state. Finished,
 * timeout and silence do their UI work through runOnUiThread, while onRecordTooShort changes the
 * dialog on the calling thread.
 */
package com.selnotro.atwork.modules.chat.detail;

import android.util.Log;

import com.selnotro.atwork.R;
import com.selnotro.atwork.component.alertdialog.AtworkAlertDialog;
import com.selnotro.atwork.infrastructure.config.AppConfig;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.newmessage.model.MessageType;
import com.selnotro.atwork.infrastructure.newmessage.model.MessageSource;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;
import com.selnotro.atwork.infrastructure.utils.LogUtils;
import com.selnotro.atwork.modules.chat.voice.BurnModeUtil;
import com.selnotro.atwork.modules.chat.voice.VoiceRecorder;
import com.selnotro.atwork.utils.ToastUtils;

/**
 * 语音录入回调
 * 包含：完成、过短、失败、超时
 */
class VoiceRecordListener implements VoiceRecorder.RecordListener {

    final ChatInputHandler inputHandler;

    VoiceRecordListener(ChatInputHandler inputHandler) {
        this.inputHandler = inputHandler;
    }

    @Override
    public void timeout() {
        Log.e("Audio", "record time out");
        inputHandler.fragment.mActivity.runOnUiThread(() -> {
            // The isAdded check skips the dialog and toast once the fragment has left, since
            // getResources fails on a detached fragment.
            if (inputHandler.fragment.isAdded()) {
                inputHandler.fragment.recordDialogs.dismiss();
                ToastUtils.showToast(inputHandler.fragment.getResources().getString(R.string.recored_timeout));
            }
        });
    }

    @Override
    public void onRecordFinished(String recordFilePath, int recordTime) {
        inputHandler.fragment.getActivity().runOnUiThread(() -> {
            Log.e("audio", "send voice");
            ShowListItem chatItem = inputHandler.fragment.getSessionItem();
            // Outside burn mode, both the read time and the alive time stay -1. In burn mode they
            // come from AppConfig's voice read quota and burn duration.
            long maxAliveTime = -1L;
            int readTime;
            if (BurnModeUtil.isBurnMode()) {
                maxAliveTime = AppConfig.getInstance().getBurnDuration();
                readTime = AppConfig.getInstance().getQuota(AppConfig.QuotaType.VoiceRead);
            } else {
                readTime = -1;
            }
            VoiceChatMessage voiceChatMessage = VoiceChatMessage.newInstance(inputHandler.fragment.mActivity,
                    recordFilePath, recordTime, inputHandler.fragment.currentUser.mUserId, inputHandler.fragment.session.identifier,
                    MessageSource.User, inputHandler.fragment.session.type.getToType(),
                    inputHandler.fragment.session.mDomainId, MessageType.Voice,
                    inputHandler.fragment.mOrgId, chatItem, BurnModeUtil.isBurnMode(), readTime, maxAliveTime);
            // reSendMessage is the same send path ChatInputHandler uses for text.
            inputHandler.fragment.reSendMessage(voiceChatMessage);
        });
    }

    @Override
    public void onRecordTooShort() {
        LogUtils.e("Audio", "record too short");
        // Only the dialog state changes here; the recorder is not cancelled.
        inputHandler.fragment.recordDialogs.setState(RecordDialogFragment.RecordDialogState.TOO_SHORT);
    }

    @Override
    public void onSilence() {
        LogUtils.e("Audio", "record failed");
        // The progress timer stops before the hop to the UI thread. There, the dialog is closed,
        // the recording is cancelled, and an alert built from tip_record_fail_no_auth with the app
        // name is shown.
        inputHandler.fragment.voiceRecorder.cancelProgressTimer();
        inputHandler.fragment.getActivity().runOnUiThread(() -> {
            String appName = inputHandler.fragment.getString(R.string.app_name);
            if (inputHandler.fragment.recordDialogs.isAdded()) {
                inputHandler.fragment.recordDialogs.dismiss();
            }
            inputHandler.fragment.voiceRecorder.cancelRecording();
            new AtworkAlertDialog(inputHandler.fragment.getActivity(), AtworkAlertDialog.Type.SIMPLE)
                    .setContent(inputHandler.fragment.getString(R.string.tip_record_fail_no_auth, appName))
                    .hideCancelButton()
                    .setConfirmText(R.string.i_known)
                    .show();
        });
    }
}
