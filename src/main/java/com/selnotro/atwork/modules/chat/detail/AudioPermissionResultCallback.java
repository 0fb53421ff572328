/*
 * Last step of the micro-video permission chain. Once recording audio is allowed, it creates the
 * recording popup, stores it on the fragment, attaches it, and later hides the input panels. A
 * denial shows the permission alert instead.
 */
package com.selnotro.atwork.modules.chat.detail;

import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.selnotro.atwork.infrastructure.permissions.PermissionCallback;
import com.selnotro.atwork.modules.chat.component.chat.PopupMicroVideoRecordingDialog;
import com.selnotro.atwork.utils.AtworkUtil;

class AudioPermissionResultCallback extends PermissionCallback {


    final AudioPermissionCallback permissionCallback;

    AudioPermissionResultCallback(AudioPermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    @Override
    public void onGranted() {

        permissionCallback.handler.fragment.popupDialog = new PopupMicroVideoRecordingDialog();
        // The fragment is set as the record callback, so the fragment receives the popup's
        // recording results.
        permissionCallback.handler.fragment.popupDialog.setRecordCallback(permissionCallback.handler.fragment);

        FragmentManager manager = permissionCallback.handler.fragment.getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(permissionCallback.handler.fragment.popupDialog, "TEXT_POP_DIALOG");
        // commitAllowingStateLoss lets the dialog attach even after the fragment's state has been
        // saved, where commit() would throw.
        transaction.commitAllowingStateLoss();

        // The input panels are hidden 1.5 seconds after the dialog is added, on the UI thread.
        new Handler().postDelayed(() -> permissionCallback.handler.fragment.mActivity.runOnUiThread(
                () -> permissionCallback.handler.fragment.hideInputPanels()), 1500);
    }

    @Override
    public void onDenied(String permission) {
        AtworkUtil.showPermissionDeniedAlert(permissionCallback.handler.fragment.getContext(), permission);
    }
}
