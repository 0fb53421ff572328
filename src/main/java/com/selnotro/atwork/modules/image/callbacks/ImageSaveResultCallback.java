/*
 * Bridges a FileSaveCallback to a MovieDownloadCallback. create binds the callback and a View, and
 * onFileSaved passes that View together with the saved path to handleSavedFile, so the receiver
 * knows which view the save belongs to.
 */
package com.selnotro.atwork.modules.image.callbacks;

import android.view.View;

import com.selnotro.atwork.infrastructure.utils.ToastUtils;

final class ImageSaveResultCallback implements ToastUtils.FilePathUtils.FileSaveCallback {

    private final ImageViewerFragment.MovieDownloadCallback callback;
    private final View view;

    private ImageSaveResultCallback(ImageViewerFragment.MovieDownloadCallback callback, View view) {
        this.callback = callback;
        this.view = view;
    }

    public static ToastUtils.FilePathUtils.FileSaveCallback create(ImageViewerFragment.MovieDownloadCallback callback, View view) {
        return new ImageSaveResultCallback(callback, view);
    }

    @Override
    public void onFileSaved(String path) {
        callback.handleSavedFile(view, path);
    }
}
