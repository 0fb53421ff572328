/*
 * Adapts FlagListenerHolder.FlagListener to WebViewActivity. Each flag result goes straight to
 * WebViewActivity.access$5100, together with the activity captured at creation.
 */
package com.selnotro.atwork.modules.app.activity;

import com.selnotro.atwork.manager.listener.FlagListenerHolder;

final class ActivityFlagListener implements FlagListenerHolder.FlagListener {

    private final WebViewActivity activity;

    @Override
    public void onFlagResult(boolean flag) {
        WebViewActivity.access$5100(activity, flag);
    }

    private ActivityFlagListener(WebViewActivity activity) {
        this.activity = activity;
    }

    /**
     * This is the only way to build one, because the constructor is private.
     */
    public static FlagListenerHolder.FlagListener create(WebViewActivity activity) {
        return new ActivityFlagListener(activity);
    }
}
