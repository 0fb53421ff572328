/*
 * PopupWindow dismiss listener that calls WebViewActivity.onMenuDismiss. It differs from
 * PopupDismissListenerA only in that target method.
 */
package com.selnotro.atwork.modules.app.activity;

import android.widget.PopupWindow;

final class PopupDismissListenerB implements PopupWindow.OnDismissListener {

    private final WebViewActivity activity;

    @Override
    public void onDismiss() {
        activity.onMenuDismiss();
    }

    private PopupDismissListenerB(WebViewActivity activity) {
        this.activity = activity;
    }

    public static PopupWindow.OnDismissListener create(WebViewActivity activity) {
        return new PopupDismissListenerB(activity);
    }
}
