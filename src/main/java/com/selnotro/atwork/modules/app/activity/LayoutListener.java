/*
 * Global-layout listener that calls WebViewActivity.access$5400 with the captured activity each
 * time the view tree it is registered on reports a layout pass, until it is removed.
 */
package com.selnotro.atwork.modules.app.activity;

import android.view.ViewTreeObserver;

final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final WebViewActivity activity;

    @Override
    public void onGlobalLayout() {
        WebViewActivity.access$5400(activity);
    }

    private LayoutListener(WebViewActivity activity) {
        this.activity = activity;
    }

    public static ViewTreeObserver.OnGlobalLayoutListener create(WebViewActivity activity) {
        return new LayoutListener(activity);
    }
}
