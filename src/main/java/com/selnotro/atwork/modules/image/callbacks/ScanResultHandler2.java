/*
 * Binds a scan Result, a helper, a Bitmap and a save flag into a ChatComponent.ChatStringListener.
 * When onResult delivers a string, all five values go to
 * ImagePreviewHelper.lambda$onScanResult1$0.
 */
package com.selnotro.atwork.modules.image.callbacks;

import android.graphics.Bitmap;

import com.selnotro.atwork.modules.chat.component.ChatComponent;
import com.google.zxing.Result;

final class ScanResultHandler2 implements ChatComponent.ChatStringListener {
    private final ImagePreviewHelper helper;
    private final Bitmap bitmap;
    private final boolean shouldSave;

    private final Result result;

    private ScanResultHandler2(ImagePreviewHelper helper, Bitmap bitmap, boolean shouldSave, Result res) {
        this.helper = helper;
        this.bitmap = bitmap;
        this.shouldSave = shouldSave;
        this.result = res;
    }

    public static ChatComponent.ChatStringListener create(ImagePreviewHelper helper, Bitmap bitmap, boolean shouldSave, Result res) {
        return new ScanResultHandler2(helper, bitmap, shouldSave, res);
    }

    @Override
    public void onResult(String searchText) {
        // The fields are fixed at construction, so repeated callbacks on one instance reuse the
        // same Result and Bitmap, and only searchText changes.
        ImagePreviewHelper.lambda$onScanResult1$0(helper, bitmap, shouldSave, result, searchText);
    }
}
