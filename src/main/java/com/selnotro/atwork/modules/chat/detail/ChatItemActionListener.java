/*
 * Turns taps and long presses on chat rows into actions on the owning ChatDetailFragment. These
 * actions open detail, preview, meeting and payment screens, start calls, play or reveal messages,
 * and insert @ mentions. The handlers read and change fragment state directly (session, inputView,
 * atUsers, keyboardHandled), so they need the fragment attached. Three handlers show a toast
 * instead of acting while a VoIP meeting or system call is in progress.
 */
package com.selnotro.atwork.modules.chat.detail;

import android.content.Intent;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.SpannableString;

import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.file.FileEntry;
import com.selnotro.atwork.infrastructure.model.chat.ChatItemInfo;
import com.selnotro.atwork.infrastructure.model.voip.MeetingInfo;
import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingPost;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageGroupChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultiPartChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;
import com.selnotro.atwork.infrastructure.utils.ListUtils;
import com.selnotro.atwork.infrastructure.utils.LogUtils;
import com.selnotro.atwork.infrastructure.utils.UserHandleUtil;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.modules.bing.activity.BingDetailActivity;
import com.selnotro.atwork.modules.chat.activity.MsgContentDetailActivity;
import com.selnotro.atwork.modules.chat.activity.MultiPartDetailActivity;
import com.selnotro.atwork.modules.chat.component.ChatInputType;
import com.selnotro.atwork.modules.chat.listener.ChatItemClickListener;
import com.selnotro.atwork.modules.chat.util.VoiceMessageUtil;
import com.selnotro.atwork.modules.chat.voice.VoiceRecorder;
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity;
import com.selnotro.atwork.modules.meeting.util.MeetingOpener;
import com.selnotro.atwork.modules.voip.util.VoipMeetingUtil;
import com.selnotro.atwork.modules.wallet.util.MoneyFormatter;
import com.selnotro.atwork.utils.AtworkUtil;
import com.selnotro.atwork.utils.KeyboardUtils;
import com.selnotro.atwork.utils.MemberSelectSender;
import com.selnotro.atwork.utils.ToastUtils;

/**
 * 监听聊天中消息，事件类型
 */
class ChatItemActionListener implements ChatItemClickListener {

    /**
     * The fragment that every callback acts on; it is set once in the constructor.
     */
    final ChatDetailFragment fragment;

    ChatItemActionListener(ChatDetailFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 点击文本消息详情(点击事件;1)
     */
    @Override
    public void onTextClick(TextChatMessage textChatMessage, String identifier) {
        // The detail screen opens only when KeyboardUtils.isFastClick returns true for this
        // identifier with 300 as its second argument; otherwise the tap does nothing.
        if(KeyboardUtils.isFastClick(identifier, 300)){
            Intent intent = MsgContentDetailActivity.newIntent(fragment.getContext(), textChatMessage);
            fragment.getContext().startActivity(intent);
        }
    }

    @Override
    public void onImageMessageClick(ImageChatMessage imageChatMessage) {
        showImagePreview(imageChatMessage);
    }

    @Override
    public void onFileMessageClick(FileChatMessage fileChatMessage) {
        // Files typed as image or GIF open in the picture viewer like image messages, and any
        // other file type opens the file status dialog. fileType is dereferenced here, so it must
        // not be null.
        if(fileChatMessage.fileType.equals(FileEntry.FileType.File_Image) || fileChatMessage.fileType.equals(FileEntry.FileType.File_Gif)){
            showImagePreview(fileChatMessage);
        }else {
            showFileDialog(fileChatMessage);
        }
    }

    /** A short video opens in the chat's viewer, among the chat's pictures and videos. */
    @Override
    public void onMicroVideoClick(MicroVideoChatMessage microVideoChatMessage) {
        showImagePreview(microVideoChatMessage);
    }

    /**
     * Shows a ChatFileStatusFragment for this session's file under the tag FILE_DIALOG, with null
     * as the third setData argument. It then stops voice playback and hides the keyboard.
     */
    private void showFileDialog(FileChatMessage fileChatMessage) {
        ChatFileStatusFragment chatFileStatusFragment = new ChatFileStatusFragment();
        chatFileStatusFragment.setData(fragment.session.identifier, fileChatMessage, null);
        chatFileStatusFragment.show(fragment.getChildFragmentManager(), "FILE_DIALOG");

        VoiceRecorder.stopPlaying();
        KeyboardUtils.hideKeyboard(fragment.getActivity(), fragment.inputView.getEmojiIconEditText());
    }

    /**
     * Shared by image, file-image and short-video taps. The fragment rebuilds its switch list
     * before the message's position in ImageSwitchInChatActivity.imageMessages is looked up, and
     * that position goes into the intent as image_count along with the session.
     */
    private void showImagePreview(PostMessage fileChatMessage) {
        fragment.buildImageSwitchList();
        int count = ImageSwitchInChatActivity. imageMessages.indexOf(fileChatMessage);
        Intent intent = new Intent();
        intent.putExtra("image_count", count);
        intent.setClass(AtworkApplication.appContext, ImageSwitchInChatActivity.class);
        intent.putExtra("session", fragment.session);
        fragment.startActivityWithTransition(intent, false);

        KeyboardUtils.hideKeyboard(fragment.getActivity(), fragment.inputView.getEmojiIconEditText());

    }

    /**
     * The sender's profile is fetched, then shown through a PersonalInfoCallback built on this
     * listener.
     */
    @Override
    public void onAvatarClick(String userId, String domainId) {
        // The keyboard is hidden before the profile lookup starts.
        fragment.hideKeyboard();

        UserManager.getInstance().queryUser(fragment.getActivity(), userId, domainId, new PersonalInfoCallback(this));
    }

    @Override
    public void onAvatarLongClick(String userId, String domainId) {
        // keyboardHandled stays true for 2000 ms and is then cleared by a task posted to this
        // thread's Handler. Each long press posts its own reset, so an earlier press's reset can
        // clear the flag before a later press's 2000 ms have passed.
        fragment.keyboardHandled = true;
        new Handler().postDelayed(() -> fragment.keyboardHandled = false, 2000);
        // MemberSelectSender.send receives the discussion's org id together with the tapped user's
        // domain and id. A null result inserts nothing.
        MemberSelectSender.send(fragment.getActivity(), fragment.discussion.mOrgId, domainId, userId,
                showListItem -> {
                    if (showListItem != null) {
                        insertMention(showListItem);
                    }
                });
    }

    /**
     * 文本消息中添加用户@用户
     *
     * @param showListItem
     */
    private void insertMention(@NonNull ShowListItem showListItem) {
        // Mentions are text, so an input in voice mode is switched back to text before anything is
        // inserted.
        if (fragment.inputView.getChatInputType() == ChatInputType.Voice) {
            fragment.inputView.switchToText(true);
        }

        // insertAtCursor is raised before insertEmoji and lowered before setSelection, so only the
        // insertion and panel close run with it set.
        fragment.inputView.insertAtCursor = true;
        // start is the cursor position before insertion and end is where the cursor belongs after
        // the mention. For example, a cursor at 4 and the title Ann give "@Ann " of length 5, so
        // end is 9.
        int start = fragment.inputView.getEmojiIconEditText().getSelectionStart();
        final StringBuilder sb = new StringBuilder();
        sb.append("@").append(showListItem.getTitle()).append(" ");
        final int end = start + sb.length();

        // The span is built from AtworkUtil.createAtBitmap of the same "@title " text together
        // with that text, so its length matches the one used for end.
        SpannableString spannableString = fragment.createSpan(AtworkUtil.createAtBitmap(fragment.mActivity, sb.toString()), sb.toString());
        fragment.inputView.insertEmoji(spannableString);
        // The mentioned user is recorded in atUsers next to the inserted span, so the two must
        // change together.
        fragment.atUsers.add(UserHandleUtil.toAtUser(showListItem));
        fragment.showKeyboard();
        fragment.inputView.insertAtCursor = false;
        // The cursor moves to end only after the keyboard is shown and the flag is cleared, so it
        // lands just past the mention.
        fragment.inputView.getEmojiIconEditText().setSelection(end);
    }

    @Override
    public void onItemViewClick() {
        fragment.hideInputPanels();
        LogUtils.i("shadow", "hideinput1");
    }

    @Override
    public void onImageGroupClick(ImageGroupChatMessage imageGroupChatMessage) {
        // Unlike the single-image path, group images are blocked during a VoIP meeting, and the
        // viewer starts through plain startActivity with no session extra.
        if(VoipMeetingUtil.isHandlingVoipMeeting()){
            ToastUtils.showToast(R.string.alert_is_handling_voip_meeting_click_voip);
            return;
        }
        fragment.buildImageSwitchList();
        int count = ImageSwitchInChatActivity. imageMessages.indexOf(imageGroupChatMessage);
        Intent intent = new Intent();
        intent.putExtra("image_count", count);
        intent.setClass(AtworkApplication.appContext, ImageSwitchInChatActivity.class);
        fragment.startActivity(intent);
        KeyboardUtils.hideKeyboard(fragment.getActivity(), fragment.inputView.getEmojiIconEditText());
    }

    @Override
    public void onChatItemClick(ChatItemInfo chatItemInfo) {
        // The checks run in order, and each failure shows its own toast and stops. VoIP permission
        // comes first, then an ongoing system call, then an ongoing VoIP meeting; the fragment
        // starts a meeting only when all three pass.
        if(!VoipMeetingUtil.hasVoipAuth(fragment.getActivity())) {
            ToastUtils.showToast(R.string.alert_have_no_auth_voip);
            return;
        }
        //线面电话处理
        if (KeyboardUtils.isInSystemCall()) {
            ToastUtils.showToast(R.string.alert_is_handling_system_call);
            return ;
        }
        if (VoipMeetingUtil.isHandlingVoipMeeting()) {
            ToastUtils.showToast(R.string.alert_is_handling_voip_meeting_click_voip);
        } else {
            fragment.startVoipMeeting();
        }
    }

    @Override
    public void onMessageClick(PostMessage postMessage) {
        // A voice message tapped during a VoIP meeting only shows a toast. Any other tap takes one
        // of three paths: a message that VoiceMessageUtil.isNeedPlay accepts goes to confirmRead;
        // an expired burn message shows a toast and is deleted as a one-item list; anything else
        // goes to showBurnMessage.
        if(postMessage instanceof VoiceChatMessage && VoipMeetingUtil.isHandlingVoipMeeting()){
            ToastUtils.showToast(R.string.alert_is_handling_voip_meeting_click_voip);
        } else {
            if (VoiceMessageUtil.isNeedPlay(postMessage)) {
                fragment.confirmRead(postMessage);

            } else {
                if (postMessage.isBurnExpired()) {
                    fragment.toast(R.string.receiver_burn_msg_expired_tip);
                    fragment.deleteMessages(ListUtils.toSingletonList(postMessage));
                } else {
                    fragment.showBurnMessage(postMessage);
                }
            }
        }
    }


    /**
     * 多文本消息l点击事件
     * @param multiPartChatMessage
     */
    @Override
    public void onMultiPartClick(MultiPartChatMessage multiPartChatMessage) {
        Intent intent = MultiPartDetailActivity.newIntent(fragment.getActivity(), multiPartChatMessage);
        fragment.startActivity(intent);
    }

    /**
     * bing推送事件
     * @param bingPost
     */
    @Override
    public void onBingClick(BingPost bingPost) {
        // Only the post's mBingId reaches the detail screen's intent factory.
        Intent intent = BingDetailActivity.newIntent(fragment.getActivity(), bingPost.mBingId);
        fragment.startActivity(intent);
    }

    @Override
    public void onMeetingClick(MeetingInfo meetingInfo) {
        MeetingOpener.open(fragment.getActivity(), meetingInfo);
    }

    /**
     * 红包事件
     */
    @Override
    public void onRedEnvelopeClick(RedEnvelopeChatMessage redEnvelopeChatMessage) {
        MoneyFormatter.openRedEnvelope(fragment, redEnvelopeChatMessage);
    }
}
