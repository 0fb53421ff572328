package com.selnotro.atwork.modules.common.fragment;

import android.util.Base64;

import com.google.gson.JsonObject;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.net.ApiResponse;
import com.selnotro.atwork.api.sdk.organization.OrganizationApi;
import com.selnotro.atwork.component.BlockingLoadingDialog;
import com.selnotro.atwork.modules.aboutme.myaccount.PathSelectFragment;
import com.selnotro.atwork.utils.ToastUtils;

/**
 * A screen that changes an avatar: the user takes a photo or picks one, it is uploaded to the
 * server's media, and the subclass sets the uploaded medium as the avatar.
 */
public abstract class BaseAvatarFragment extends PathSelectFragment {

    private BlockingLoadingDialog mLoading;

    /** Sets the uploaded medium as the avatar and calls dismissLoading when done. */
    protected abstract void uploadAvatar(String mediaId);

    /** The screen's data changed elsewhere. */
    public void refreshData() {
    }

    protected void chooseAvatar() {
        selectImagePath();
    }

    @Override
    protected void onImagePicked(byte[] image) {
        mLoading = new BlockingLoadingDialog(mActivity);
        mLoading.show();
        JsonObject body = new JsonObject();
        body.addProperty("content", Base64.encodeToString(image, Base64.NO_WRAP));
        ApiResponse.postAsync(OrganizationApi.url(mActivity, "medias"), body.toString(), response -> {
            if (response.isSuccess()) {
                uploadAvatar(response.result.getAsJsonObject().get("media_id").getAsString());
            } else {
                dismissLoading();
                toast(R.string.update_avatar_fail);
            }
        });
    }

    @Override
    protected void onImageFailed() {
        toast(R.string.update_avatar_fail);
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
