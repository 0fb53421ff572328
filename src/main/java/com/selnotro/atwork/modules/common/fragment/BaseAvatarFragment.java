package com.selnotro.atwork.modules.common.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import com.google.gson.JsonObject;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.net.ApiResponse;
import com.selnotro.atwork.api.sdk.organization.OrganizationApi;
import com.selnotro.atwork.component.LoadingDialog2;
import com.selnotro.atwork.support.BaseFragment;
import com.selnotro.atwork.utils.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A screen that changes an avatar: the user picks an image, it is uploaded to the server's media,
 * and the subclass sets the uploaded medium as the avatar.
 */
public abstract class BaseAvatarFragment extends BaseFragment {

    private static final int REQUEST_PICK_IMAGE = 0x1a7;

    private LoadingDialog2 mLoading;

    /** Sets the uploaded medium as the avatar and calls dismissLoading when done. */
    protected abstract void uploadAvatar(String mediaId);

    /** The screen's data changed elsewhere. */
    public void refreshData() {
    }

    protected void chooseAvatar() {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        startActivityForResult(pick, REQUEST_PICK_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_PICK_IMAGE == requestCode && Activity.RESULT_OK == resultCode && null != data && null != data.getData()) {
            upload(data.getData());
        }
    }

    private void upload(Uri image) {
        byte[] bytes;
        try (InputStream in = mActivity.getContentResolver().openInputStream(image)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; null != in && (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            bytes = out.toByteArray();
        } catch (IOException e) {
            toast(R.string.update_avatar_fail);
            return;
        }
        mLoading = new LoadingDialog2(mActivity);
        mLoading.show();
        JsonObject body = new JsonObject();
        body.addProperty("content", Base64.encodeToString(bytes, Base64.NO_WRAP));
        ApiResponse.postAsync(OrganizationApi.url(mActivity, "medias"), body.toString(), response -> {
            if (response.isSuccess()) {
                uploadAvatar(response.result.getAsJsonObject().get("media_id").getAsString());
            } else {
                dismissLoading();
                toast(R.string.update_avatar_fail);
            }
        });
    }

    protected void dismissLoading() {
        if (null != mLoading) {
            mLoading.dismiss();
        }
    }

    protected void toast(int resId) {
        ToastUtils.showToast(resId);
    }
}
