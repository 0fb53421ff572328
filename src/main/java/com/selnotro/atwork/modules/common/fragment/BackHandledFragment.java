package com.selnotro.atwork.modules.common.fragment;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * A screen that handles back itself and may change a group's avatar: the picked image is
 * uploaded and handed to onAvatarChanged.
 */
public abstract class BackHandledFragment extends BaseAvatarFragment {

    /** The uploaded medium becomes the avatar. */
    protected void onAvatarChanged(String avatar) {
    }

    @Override
    protected void uploadAvatar(String mediaId) {
        dismissLoading();
        onAvatarChanged(mediaId);
    }

    protected void changeAvatar() {
        chooseAvatar();
    }

    protected void finish(boolean animated) {
        finish();
    }

    protected void showErrorTip(int resId) {
        toast(resId);
    }

    protected void showSuccessTip(int resId) {
        toast(resId);
    }

    /** Opens the screen, closing this one when asked. */
    protected void openActivity(Intent intent, boolean finishSelf) {
        startActivity(intent);
        if (finishSelf) {
            finish();
        }
    }

    /** Asks the open info screens to draw their group again. */
    protected void refreshGroupInfo() {
        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(new Intent("refresh_chat_info"));
    }
}
