/*
 * Holds a single shared UploadManager.MediaIdCallback, and getInstance returns that same object on
 * every call. It has no fields beyond the instance itself, so every upload using it shares one
 * object.
 */
package com.selnotro.atwork.modules.bing.fragment;

import com.selnotro.atwork.api.sdk.upload.UploadManager;

final class NewBingApiCallback implements UploadManager.MediaIdCallback {
    private static final NewBingApiCallback instance = new NewBingApiCallback();

    private NewBingApiCallback() {
    }

    public static UploadManager.MediaIdCallback getInstance() {
        return instance;
    }

    @Override
    public void onResult(String mediaId) {
    }
}
