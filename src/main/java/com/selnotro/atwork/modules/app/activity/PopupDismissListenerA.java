/*
 * PopupWindow dismiss listener that calls WebViewActivity.onSharePopupDismiss on the captured
 * activity whenever the window it is set on is dismissed.
 */
package com.selnotro.atwork.modules.app.activity;

import android.widget.PopupWindow;

final class PopupDismissListenerA implements PopupWindow.OnDismissListener {

    private final WebViewActivity activity;

    @Override
    public void onDismiss() {
        activity.onSharePopupDismiss();
    }

    private PopupDismissListenerA(WebViewActivity activity) {
        this.activity = activity;
    }

    public static PopupWindow.OnDismissListener create(WebViewActivity activity) {
        return new PopupDismissListenerA(activity);
    }
}
