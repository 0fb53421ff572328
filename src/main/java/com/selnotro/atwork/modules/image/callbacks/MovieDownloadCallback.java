/*
 * Listens for one micro video download, matched by the message's deliveryId, for
 * ImageViewerFragment. Success dismisses the fragment's loading dialog and schedules playback in
 * the target page view; failure dismisses it and shows a toast.
 */
package com.selnotro.atwork.modules.image.callbacks;

import android.view.View;

import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.upload.UploadManager;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage;
import com.selnotro.atwork.infrastructure.utils.file.FilePathResolver;
import com.selnotro.atwork.utils.MicroVideoHelper;
import com.selnotro.atwork.utils.ToastUtils;

class MovieDownloadCallback implements UploadManager.DownloadListener {
    final ImageViewerFragment fragment;
    final MicroVideoChatMessage movieMessage;
    final View targetView;
    MovieDownloadCallback(final ImageViewerFragment fragment, final MicroVideoChatMessage movieMessage, final View targetView) {
        this.fragment = fragment;
        this.movieMessage = movieMessage;
        this.targetView = targetView;
    }

    @Override
    public String getMsgId() {
        return movieMessage.deliveryId;
    }

    @Override
    public void onProgress(double progress) {

    }

    @Override
    public void onSuccess() {
        fragment.loadingDialog.dismiss();

        // The saved video path is resolved through FilePathResolver before playback, the same way
        // resolveVideoPath resolves it.
        final String path = MicroVideoHelper.getVideoPath(fragment.mActivity, movieMessage.deliveryId);
        fragment.scheduleViewUpdate(FilePathResolver.getInstance().getRealPath(path, false), targetView);
    }

    @Override
    public void onError(int statusCode, String responseBody, boolean isReUploadFail) {
        fragment.loadingDialog.dismiss();

        // The toast needs the fragment's resources, so it is shown only while the fragment is
        // attached.
        if (fragment.isAdded()) {
            ToastUtils.showToast(fragment.getString(R.string.download_micro_video_fail));
        }
    }
}
