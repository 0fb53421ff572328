/*
 * Handles the camera permission for taking a photo. On grant, it checks that the device has a
 * camera, then launches capture and keeps the returned image path on the fragment. With no camera,
 * or on denial, the user sees a message instead.
 */
package com.selnotro.atwork.modules.chat.detail;

import android.content.pm.PackageManager;

import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.permissions.PermissionCallback;
import com.selnotro.atwork.utils.AppLauncher;
import com.selnotro.atwork.utils.AtworkUtil;
import com.selnotro.atwork.utils.ToastUtils;

class CameraPermissionCallback extends PermissionCallback {
    final ChatMoreHandler handler;

    CameraPermissionCallback(ChatMoreHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onGranted() {

        PackageManager pm = AtworkApplication.application.getPackageManager();

        if (!pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            ToastUtils.showToast(handler.fragment.getResources().getString(R.string.CAN_NOT_FOUND_CAMERA));
        } else {
            // Request code 1 tags this capture's result, and the path takePhoto returns is kept on
            // the fragment.
            handler.fragment.cameraImagePath = AppLauncher.takePhoto(handler.fragment, 1);
            handler.fragment.getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    @Override
    public void onDenied(String permission) {
        // The alert always names the camera permission, whatever value the callback receives.
        AtworkUtil.showPermissionDeniedAlert(handler.fragment.getContext(), "android.permission.CAMERA");

    }
}
