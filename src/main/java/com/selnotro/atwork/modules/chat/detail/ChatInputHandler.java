/*
 * Reacts to input bar events on behalf of ChatDetailFragment, reading and changing the fragment's
 * fields directly. Each voice recording uses a fresh VoiceRecorder stored on the fragment, plus
 * the fragment's record dialog, whose state is switched between recording and cancel. A
 * VoiceRecordListener sends the finished clip. Text goes through sendText, which adds burn-mode
 * read limits and mentions before handing the message to the fragment. Burn mode is a static flag
 * on ChatDetailActivity that this class toggles and pushes to the input and more views.
 */
package com.selnotro.atwork.modules.chat.detail;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.config.AppConfig;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.infrastructure.utils.LogUtils;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.chat.listener.ChatDetailInputListener;
import com.selnotro.atwork.modules.chat.voice.BurnModeUtil;
import com.selnotro.atwork.modules.chat.voice.VoiceRecorder;
import com.selnotro.atwork.utils.EditTextUtil;
import com.selnotro.atwork.utils.KeyboardUtils;

class ChatInputHandler implements ChatDetailInputListener {

    final ChatDetailFragment fragment;

    ChatInputHandler(ChatDetailFragment f) {

        fragment = f;
    }

    @Override
    public void onMoreClick() {

        // The more panel opens after 100 ms, and only if the fragment is still attached to an
        // activity by then.
        new Handler().postDelayed(() -> {
            if (fragment.getActivity() != null) {
                fragment.showMorePanel();
            }
        }, 100);
    }

    @Override
    public void onEmoticonsClick() {
        fragment.showEmojiconPanel();
    }

    @Override
    public void showSoftInput() {
        fragment.showKeyboard();
    }

    @Override
    public void recordStart() {

        Log.e("Audio", "record");

        // A dialog still attached from an earlier recording is dismissed first, because showing a
        // DialogFragment that is already added fails.
        if (fragment.recordDialogs.isAdded()) {
            Log.e("Audio", "dialog dismiss");
            fragment.recordDialogs.dismiss();
        }
        fragment.recordDialogs.show(fragment.getFragmentManager(), "RECORD");
        // A new recorder is created for each recording. Later callbacks act on
        // fragment.voiceRecorder, so replacing it points them at this recording.
        fragment.voiceRecorder = new VoiceRecorder();

        // Scrolls the message list to its last item before recording starts.
        fragment.messageListView.setSelection(fragment.messageAdapter.getCount() - 1);

        VoiceRecorder.stopPlaying();

        //语音回调监听
        fragment.voiceRecorder.setListener(new VoiceRecordListener(this));
        fragment.voiceRecorder.startRecording();
    }

    @Override
    public void recordEnd() {

        Log.e("Audio", "record End");
        // Recording is finished 200 ms after release. The null check covers the case where no
        // recorder was ever created.
        new Handler().postDelayed(() -> {
            if (fragment.voiceRecorder != null) {
                fragment.voiceRecorder.finishRecording();
                if (fragment.recordDialogs.isAdded()) {
                    fragment.recordDialogs.dismiss();
                }
            }
        }, 200);

    }

    @Override
    public void recordReadyCancel() {
        //取消录音状态
        fragment.recordDialogs.setState(RecordDialogFragment.RecordDialogState.CANCEL);
    }

    @Override
    public void recordNotCancel() {
        //正常录音状态
        fragment.recordDialogs.setState(RecordDialogFragment.RecordDialogState.RECORDING);
    }

    @Override
    public void onVoiceMode() {
        fragment.hideInputPanels();
    }

    @Override
    public void onBurnModeClick() {

        // The flag is static, so the toggled state is shared by every ChatDetailActivity, not tied
        // to this session.
        ChatDetailActivity.burnMode = !ChatDetailActivity.burnMode; //点击开启/关闭burn mode

        //提示阅后即焚模式开启／结束

        if (ChatDetailActivity.burnMode) {
            fragment.toast(R.string.opened_burn_mode);
        } else {
            fragment.toast(R.string.closed_burn_mode);
        }

        fragment.inputView.setBurnMode(ChatDetailActivity.burnMode); //chatInputView 进入burn mode
        fragment.moreView.setBurnMode(ChatDetailActivity.burnMode); //chatMoreView 进入burn mode

        // In burn mode the text box is capped at 140 characters, matching the top read-time
        // bracket in sendText. Leaving burn mode removes the cap.
        if (ChatDetailActivity.burnMode) {


            EditTextUtil.setMaxLength(fragment.inputView.getEmojiIconEditText(), 140, false);
        } else {


            EditTextUtil.removeMaxLength(fragment.inputView.getEmojiIconEditText());
        }

        // The draft is cleared on every toggle, so text typed under one mode is not sent under the
        // other.
        fragment.inputView.getEmojiIconEditText().setText("");

        //位置刷新
        fragment.notifyAdapterChanged();

        fragment.refreshBurnMode(ChatDetailActivity.burnMode);
    }

    @Override
    public boolean isRecordStopped() {
        return fragment.recordDialogs.isCancelled();
    }

    @Override
    public void recordDiscard() {
        LogUtils.e("Audio", "record cancel");
        // A discard with no recorder only logs. Otherwise the recording and its progress timer are
        // stopped, and the dialog is closed 200 ms later if it is still attached.
        if (fragment.voiceRecorder == null) {
            LogUtils.e("Audio", "audioRecord null");
        } else {
            fragment.voiceRecorder.cancelRecording();
            fragment.voiceRecorder.cancelProgressTimer();
            new Handler().postDelayed(() -> {
                if (fragment.recordDialogs.isAdded()) {
                    fragment.recordDialogs.dismiss();
                }
            }, 200);
        }
    }

    @Override
    public void recordCancel() {

        LogUtils.e("Audio", "system cancel");
        // dismissAllowingStateLoss is posted so the dialog can close even after the fragment's
        // state is saved. The recorder itself is cancelled right away.
        new Handler().post(() -> fragment.recordDialogs.dismissAllowingStateLoss());

        if (fragment.voiceRecorder != null) {
            fragment.voiceRecorder.cancelRecording();
            fragment.voiceRecorder.cancelProgressTimer();
        }
    }

    @Override
    public void onRecordIdle() {
        // Runs on the UI thread and dereferences voiceRecorder without a check, so recordStart
        // must have run first.
        fragment.mActivity.runOnUiThread(() -> {
            fragment.voiceRecorder.cancelRecording();
            fragment.recordDialogs.dismiss();
            if (fragment.recordDialogs.isAdded()) {
            }
        });
    }

    @Override
    public void sendMessage(String text) {
        sendText(text);
    }

    /**
     * 发送文本消息, 对at进行处理
     */
    private void sendText(String messageText) {

        final Context ctx = AtworkApplication.application;
        final ShowListItem chatItem = fragment.getSessionItem();
        // In burn mode the read time depends on text length: 1-15 characters use Words15, 16-30
        // use Words30, and 31-100 use Words100. Anything else, including empty text or more than
        // 100 characters, uses Words140; for example, 20 characters gives Words30. Outside burn
        // mode both times stay -1.
        long charReadTime = -1L;
        long maxAliveTime = -1L;
        if (BurnModeUtil.isBurnMode()) {

            //输入字符串的长度
            int inputWordLength = messageText.length();
            if (inputWordLength > 0 && 15 >= inputWordLength) {
                charReadTime = AppConfig.getInstance().getQuota(AppConfig.QuotaType.Words15);
            } else if (15 < inputWordLength && 30 >= inputWordLength) {
                charReadTime = AppConfig.getInstance().getQuota(AppConfig.QuotaType.Words30);
            } else if (30 < inputWordLength && 100 >= inputWordLength) {
                charReadTime = AppConfig.getInstance().getQuota(AppConfig.QuotaType.Words100);
            } else {
                charReadTime = AppConfig.getInstance().getQuota(AppConfig.QuotaType.Words140);
            }

            maxAliveTime = AppConfig.getInstance().getBurnDuration();
        }

        if (fragment.atAllSelected) {
            messageText = KeyboardUtils.trimText(messageText);
        }

        TextChatMessage textChatMessage = TextChatMessage.create(ctx, messageText,
                fragment.session.identifier, fragment.session.mDomainId, fragment.session.type.getToType(), fragment.mOrgId, chatItem, BurnModeUtil.isBurnMode(), charReadTime, maxAliveTime, null);


        // Only a non-empty mention list makes this an at message (textType 1) and sets the @all
        // flag. With @all selected but no users, a plain text message is sent.
        if (fragment.atUsers.size() > 0) {//如果@列表有用户就添加并标记为at消息
            textChatMessage.textType = 1;
            textChatMessage.setAtUsers(fragment.atUsers); //设置atUsers列表
            textChatMessage.setAtAll(fragment.atAllSelected);
        }

        // After sending, the mentions, input text and @all flag are reset, so the next message
        // starts clean.
        fragment.reSendMessage(textChatMessage); //发送
        fragment.atUsers.clear();
        fragment.inputView.clearText();
        fragment.atAllSelected = false;
    }

    @Override
    public void onAtTriggered() {
        //点击加号，进入到邀请讨论组成员的页面

        if (SessionType.Discussion.equals(fragment.session.type)) {
            // Only discussion sessions react to the trigger. The login user is loaded first, then
            // DiscussionInviteCallback opens the member picker.
            fragment.needsScrollToBottom = true;
            //邀请成员数据初始化
            AtworkApplication.getLoginUser(new DiscussionInviteCallback(this));
        }
    }

    @Override
    public void onTextEmpty() {
        // Emptying the input drops all pending mentions, so removed @ names are not attached to
        // the next message.
        fragment.atUsers.clear();//点击@之后设置下atList 为空
    }
}
