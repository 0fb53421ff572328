/*
 * Handles taps on the chat's more panel for ChatDetailFragment. Most actions do nothing in burn
 * mode. The rest launch a screen, either directly or through a permission, user-info or wallet
 * callback that holds this handler and reaches the fragment through it. Each screen opened for a
 * result uses its own request code, which startActivityForResult hands back to the fragment with
 * the result.
 */
package com.selnotro.atwork.modules.chat.detail;

import android.content.Intent;

import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.R;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.infrastructure.model.BingSourceType;
import com.selnotro.atwork.infrastructure.model.Dropbox;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.model.bing.BingSourceInfo;
import com.selnotro.atwork.infrastructure.permissions.PermissionManager;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.ListUtils;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.modules.app.model.WebViewControlAction;
import com.selnotro.atwork.modules.bing.activity.NewBingActivity;
import com.selnotro.atwork.modules.chat.component.ChatMoreView;
import com.selnotro.atwork.modules.chat.voice.BurnModeUtil;
import com.selnotro.atwork.modules.dropbox.activity.DropboxBaseActivity;
import com.selnotro.atwork.modules.dropbox.activity.SaveToDropboxActivity;
import com.selnotro.atwork.modules.file.activity.FileSelectActivity;
import com.selnotro.atwork.modules.group.activity.UserSelectActivity;
import com.selnotro.atwork.modules.image.activity.ImageSelectActivity;
import com.selnotro.atwork.modules.voip.util.VoipMeetingUtil;
import com.selnotro.atwork.modules.wallet.manager.WalletManager;
import com.selnotro.atwork.utils.KeyboardUtils;
import com.selnotro.atwork.utils.ToastUtils;

import java.util.ArrayList;

class ChatMoreHandler implements ChatMoreView.OnMoreViewListener {
    final ChatDetailFragment fragment;

    ChatMoreHandler(ChatDetailFragment f) {

        this.fragment = f;
    }

    @Override
    public void onCameraClick() {
        // Camera capture is refused while a VoIP meeting is being handled. Otherwise the camera
        // permission is requested and CameraPermissionCallback takes over.
        if (VoipMeetingUtil.isHandlingVoipMeeting()) {
            ToastUtils.showToast(R.string.alert_is_handling_voip_meeting_click_voip);
        } else {

            //动态申请摄像头权限

            PermissionManager.getInstance().request(fragment, new String[]{"android.permission.CAMERA"}, new CameraPermissionCallback(this));
        }
    }

    @Override
    public void onPhotoClick() {

        Intent intent = ImageSelectActivity.newIntent(AtworkApplication.application);
        // Full select mode is offered only outside burn mode.
        intent.putExtra("DATA_OPEN_FULL_MODE_SELECT", !BurnModeUtil.isBurnMode());
        intent.setType("image/*");
        // Request code 2 marks the image selection result; files use 3, cards 5, VoIP invitees 6
        // and dropbox 8.
        fragment.startActivityForResult(intent, 2);
    }

    @Override
    public void onFileClick() {

        if (BurnModeUtil.isBurnMode()) {

        } else {

            //点击开启文件管理
            Intent intent = FileSelectActivity.createIntent(AtworkApplication.application, FileSelectActivity.SelectMode.SEND, false);
            fragment.startActivityForResult(intent, 3);
        }

    }

    @Override
    public void onMicroVideoClick() {


        if (BurnModeUtil.isBurnMode()) {

        } else {

            if (VoipMeetingUtil.isHandlingVoipMeeting()) {
                ToastUtils.showToast(R.string.alert_is_handling_voip_meeting_click_voip);
            } else {
                //动态申请摄像头及录音权限
                PermissionManager.getInstance().request(fragment, new String[]{"android.permission.CAMERA"}, new AudioPermissionCallback(this));

            }
        }
    }

    @Override
    public void onVoipClick() {

        if (BurnModeUtil.isBurnMode()) {

        } else {

            // Checks run in order: an ongoing system call first, then a VoIP meeting, each with
            // its own toast. One-to-one sessions start the meeting at once. Discussions first
            // clear old selections and load the login user, whose callback opens the member
            // picker. Other session types do nothing.
            if (KeyboardUtils.isInSystemCall()) {
                ToastUtils.showToast(R.string.alert_is_handling_system_call);
            } else if (VoipMeetingUtil.isHandlingVoipMeeting()) {
                ToastUtils.showToast(R.string.alert_is_handling_voip_meeting_click_voip);
            } else {
                if (SessionType.User.equals(fragment.session.type)) {
                    fragment.startVoipMeeting();
                } else if (SessionType.Discussion.equals(fragment.session.type)) {
                    UserSelectActivity.SelectResultHolder.getSelectedList().clear();
                    // 视频会议邀请人数据初始化
                    AtworkApplication.getLoginUser(new DiscussionSelectCallback(this));
                }

            }
        }
    }

    @Override
    public void onMeetingClick() {

        String voiceMeetingUrl = AtworkConfig.WEB_URL.mUrl;
        // With a discussion, its id is appended as a query parameter, for example base URL plus
        // ?discussionId=42. Otherwise the bare configured URL is opened.
        if (fragment.discussion != null) {
            voiceMeetingUrl = voiceMeetingUrl + "?discussionId=" + fragment.discussion.mDiscussionId;
        }

        WebViewControlAction webViewControlAction = WebViewControlAction.newAction().setUrl(voiceMeetingUrl).setShowToolbar(false).setShowMore(true);
        fragment.startActivity(WebViewActivity.createIntent(fragment.getActivity(), webViewControlAction));

    }

    @Override
    public void onCardClick() {


        if (BurnModeUtil.isBurnMode()) {
        } else {
            // Clears the shared selection list so the card picker starts with nothing chosen.
            UserSelectActivity.SelectResultHolder.getSelectedList().clear();
            final Intent intent = UserSelectActivity.getIntent(fragment.mActivity, UserSelectActivity.SelectAction.SEND_CARD, false);
            fragment.startActivityForResult(intent, 5);

        }
    }

    @Override
    public void onDropboxClick() {

        if (BurnModeUtil.isBurnMode()) {
        } else {

            //点击收藏
            final Dropbox dropbox = new Dropbox();
            dropbox.mDomainId = AtworkConfig.DOMAIN_ID;
            dropbox.mSourceId = UserManager.getInstance().getLoginUserId(fragment.mActivity);
            dropbox.ownerType = Dropbox.DropboxOwnerType.User;
            Intent intent = SaveToDropboxActivity.newIntent(fragment.mActivity, dropbox, DropboxBaseActivity.Mode.Send, false);
            fragment.startActivityForResult(intent, 8);
        }

    }

    @Override
    public void onBingClick() {//聊天面板的bing点击处理

        if (BurnModeUtil.isBurnMode()) {

        } else {
            UserSelectActivity.SelectResultHolder.getSelectedList().clear();
            Intent intent = null;
            // One-to-one chats pass contactUser converted to a list. Any other session type is
            // treated as a discussion and identified by session id, domain and org.
            if (SessionType.User.equals(fragment.session.type)) {
                intent = NewBingActivity.newIntent(fragment.getActivity(), new BingSourceInfo(BingSourceType.USER), (ArrayList) ListUtils.toArrayList(fragment.contactUser));
                fragment.startActivity(intent);
            } else {
                intent = NewBingActivity.newIntent(fragment.getActivity(), new BingSourceInfo(BingSourceType.DISCUSSION, fragment.session.identifier, fragment.session.mDomainId, fragment.session.orgId), null);
                fragment.startActivity(intent);

            }
        }

    }

    @Override
    public void onRedEnvelopeClick() {

        // Red envelopes need a bound mobile number. WalletCallback shows a loading dialog during
        // the check, then opens either the giving screen or the binding screen.
        WalletManager.checkMobileBindStatus(new WalletCallback(this));
    }


}
