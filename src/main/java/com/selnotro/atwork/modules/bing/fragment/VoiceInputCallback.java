/*
 * Adapts the chat input bar's events to the bing detail fragment. Panel clicks switch input areas,
 * the record gesture drives a VoiceRecorder and the record dialog held in messageSender, and typed
 * text goes out as a text message with any mentioned users. A recording runs from recordStart to
 * recordEnd, or is dropped by recordDiscard or recordCancel, while recordReadyCancel and
 * recordNotCancel switch the dialog state. Dialog changes after a recording are posted to a
 * Handler, some with a delay.
 */
package com.selnotro.atwork.modules.bing.fragment;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.infrastructure.newmessage.model.MessageSource;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.infrastructure.utils.LogUtils;
import com.selnotro.atwork.modules.bing.activity.ContactCommonListActivity;
import com.selnotro.atwork.modules.bing.model.ContactCommonListMode;
import com.selnotro.atwork.modules.chat.detail.RecordDialogFragment;
import com.selnotro.atwork.modules.chat.detail.RecordDialogs;
import com.selnotro.atwork.modules.chat.listener.ChatDetailInputListener;
import com.selnotro.atwork.modules.chat.voice.VoiceRecorder;
import com.selnotro.atwork.utils.KeyboardUtils;

/**
 * 消息发送内对输入法、语音包装的输入事件回调<br/>
 * 目前包含：
 * 1.输入法面板事件<br/>
 * 2.语音：录音
 */

class VoiceInputCallback implements ChatDetailInputListener {
    final BingDetailFragment fragment;

    VoiceInputCallback(BingDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMoreClick() {
        new Handler().postDelayed(ResumeViewTask.create(this), 100);
    }

    @Override
    public void onEmoticonsClick() {
        fragment.showEmojiconView();
    }

    @Override
    public void onVoiceMode() {
        fragment.resetInputArea();
    }

    @Override
    public void recordCancel() {
        LogUtils.e("Audio", "system cancel");
        // The dialog is closed by a posted task, while the recorder is cleaned up right away and
        // skipped if no recording began.
        new Handler().post(DismissDialogTask.create(this));
        if(fragment.audioPlayer != null) {
            fragment.audioPlayer.cancelRecording();
            fragment.audioPlayer.cancelProgressTimer();
        }
    }

    @Override
    public void recordStart() {
        Log.e("Audio", "record");
        // A dialog still showing from an earlier recording is dismissed first, since showing an
        // already added fragment would throw.
        if (fragment.messageSender.isAdded()) {
            Log.e("Audio", "dialog dismiss");
            fragment.messageSender.dismiss();
        }
        fragment.messageSender.show(fragment.getFragmentManager(), "RECORD");
        // A fresh recorder is made for each recording and stored on the fragment, where the stop,
        // cancel and discard paths find it; other playback stops before recording starts.
        fragment.audioPlayer = new VoiceRecorder();
        VoiceRecorder.stopPlaying();
        fragment.audioPlayer.setListener(new AudioRecordCallback(this));
        fragment.audioPlayer.startRecording();
    }

    @Override
    public void recordEnd() {
        new Handler().postDelayed(StopRecordingTask.create(this), 200);
    }

    @Override
    public void recordReadyCancel() {
        fragment.messageSender.setState(RecordDialogFragment.RecordDialogState.CANCEL);
    }

    @Override
    public void recordDiscard() {
        LogUtils.e("Audio", "record cancel");
        // A discard before any recordStart finds audioPlayer null; then only a log line is written
        // and the dialog is left as it is.
        if (fragment.audioPlayer == null) {
            LogUtils.e("Audio", "mAudioRecord null");
        } else {
            fragment.audioPlayer.cancelRecording();
            fragment.audioPlayer.cancelProgressTimer();
            new Handler().postDelayed(DismissDialogDelayedTask.create(this), 200);
        }
    }

    @Override
    public void onRecordIdle() {
        fragment.mActivity.runOnUiThread(CancelRecordingTask.create(this));
    }

    @Override
    public void sendMessage(String content) {
        String message;

        if (fragment.atAllMembers) {
            message = KeyboardUtils.convertAtAllText(content);
        } else {
            message = content;
        }

        TextChatMessage textMessage = TextChatMessage.create(AtworkApplication.appContext, message, fragment.bing.mBingId, fragment.bing.domainId, MessageSource.Bing, null, null, false, -1L, -1L, fragment.bing.mExtra);

        // Only when at least one user was picked is the message set to type 1 with its mention
        // list and at-all flag; at-all with no picked users changes only the text.
        if (fragment.selectedUsers.size() > 0) {
            textMessage.textType = 1;
            textMessage.setAtUsers(fragment.selectedUsers);
            textMessage.setAtAll(fragment.atAllMembers);
        }

        fragment.sendReply(textMessage);
        // The mention list, input text and at-all flag are reset so they do not carry into the
        // next message.
        fragment.selectedUsers.clear();
        fragment.inputView.clearText();
        fragment.atAllMembers = false;
    }

    @Override
    public void onAtTriggered() {
        fragment.pendingStartRefresh = true;
        Intent intent = ContactCommonListActivity.newIntent(fragment.getActivity(), ContactCommonListMode.SELECT, MessageSource.Bing, fragment.bing.mBingId, fragment.bing.mOrgCode);
        // Request code 4 identifies this contact pick when its result comes back.
        fragment.startActivityForResult(intent, 4);
    }

    @Override
    public void recordNotCancel() {
        fragment.messageSender.setState(RecordDialogFragment.RecordDialogState.RECORDING);
    }

    @Override
    public void showSoftInput() {
        fragment.resetInputArea();
    }

    @Override
    public boolean isRecordStopped() {
        // Recording counts as stopped whenever the record dialog is not attached.
        return !fragment.messageSender.isAdded();
    }

    @Override
    public void onTextEmpty() {
        fragment.selectedUsers.clear();
    }

    @Override
    public void onBurnModeClick() {
    }
}
