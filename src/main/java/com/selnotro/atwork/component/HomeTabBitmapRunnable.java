/*
 * Wraps a tab view and a bitmap in a Runnable that, when run, hands both to
 * ItemHomeTabView$2.access$1900. That call is bracketed by MobileDispatcher thread start and end
 * calls.
 */
package com.selnotro.atwork.component;

import android.graphics.Bitmap;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

final class HomeTabBitmapRunnable implements Runnable {
    private final ItemHomeTabView$2 tabView;
    private final Bitmap bitmap;

    private HomeTabBitmapRunnable(ItemHomeTabView$2 tabView, Bitmap bitmap) {
        this.tabView = tabView;
        this.bitmap = bitmap;
    }

    public static Runnable create(ItemHomeTabView$2 tabView, Bitmap bitmap) {
        return new HomeTabBitmapRunnable(tabView, bitmap);
    }

    @Override
    public void run() {
        // Start and end surround the handoff so the reporting covers the whole run; if the handoff
        // throws, the end call is not reached.
        MobileDispatcher.CloudwiseThreadStart();
        ItemHomeTabView$2.access$1900(tabView, bitmap);
        MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
    }
}
