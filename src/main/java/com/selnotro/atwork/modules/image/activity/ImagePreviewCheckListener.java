/*
 * Forwards each checked change of a CompoundButton, with the button and its new state, to the
 * preview activity's onCheckboxChanged. The constructor is private, so instances come only from
 * create.
 */
package com.selnotro.atwork.modules.image.activity;

import android.widget.CompoundButton;

final class ImagePreviewCheckListener implements CompoundButton.OnCheckedChangeListener {
    private final ImagePreviewActivity previewActivity;

    private ImagePreviewCheckListener(ImagePreviewActivity previewActivity) {
        this.previewActivity = previewActivity;
    }

    public static CompoundButton.OnCheckedChangeListener create(ImagePreviewActivity imagePreviewActivity) {
        return new ImagePreviewCheckListener(imagePreviewActivity);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        previewActivity.onCheckboxChanged(compoundButton, b);
    }
}
