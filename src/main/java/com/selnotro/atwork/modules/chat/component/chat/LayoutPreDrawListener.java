/*
 * Records the progress bar's measured width before each draw, so startProgressAnimation has a full
 * width to shrink from; returning true lets the draw go ahead.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.view.ViewTreeObserver;

final class LayoutPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    private final PopupMicroVideoRecordingDialog owner;

    private LayoutPreDrawListener(PopupMicroVideoRecordingDialog owner) {
        this.owner = owner;
    }

    public static ViewTreeObserver.OnPreDrawListener create(PopupMicroVideoRecordingDialog owner) {
        return new LayoutPreDrawListener(owner);
    }

    @Override
    public boolean onPreDraw() {
        owner.progressWidth = owner.progressBar.getMeasuredWidth();
        return true;
    }
}
