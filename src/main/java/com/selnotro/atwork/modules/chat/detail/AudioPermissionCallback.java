/*
 * Second step of the micro-video permission chain. ChatMoreHandler requests the camera permission
 * with this callback. Once that is granted, it requests RECORD_AUDIO and hands off to
 * AudioPermissionResultCallback. A denial shows the permission alert for the refused permission.
 */
package com.selnotro.atwork.modules.chat.detail;

import com.selnotro.atwork.infrastructure.permissions.PermissionCallback;
import com.selnotro.atwork.infrastructure.permissions.PermissionManager;
import com.selnotro.atwork.utils.AtworkUtil;

class AudioPermissionCallback extends PermissionCallback {

    final ChatMoreHandler handler;

    AudioPermissionCallback(ChatMoreHandler handler) {

        this.handler = handler;
    }

    @Override
    public void onGranted() {

        String[] permission = new String[]{"android.permission.RECORD_AUDIO"};
        PermissionManager.getInstance().request(handler.fragment, permission, new AudioPermissionResultCallback(this));


    }

    @Override
    public void onDenied(String permission) {
        AtworkUtil.showPermissionDeniedAlert(handler.fragment.getContext(), permission);
    }
}
