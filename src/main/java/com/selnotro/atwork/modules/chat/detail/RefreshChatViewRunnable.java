/*
 * A Runnable for one fragment whose run closes the input panel through closeInputPanel, wrapped
 * between MobileDispatcher's thread start and end calls; create is the only way to obtain one.
 */
package com.selnotro.atwork.modules.chat.detail;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

final class RefreshChatViewRunnable implements Runnable {

    private final ChatDetailFragment fragment;

    private RefreshChatViewRunnable(ChatDetailFragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(ChatDetailFragment fragment) {
        return new RefreshChatViewRunnable(fragment);
    }

    @Override
    public void run() {
        MobileDispatcher.CloudwiseThreadStart();
        fragment.closeInputPanel();
        MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
    }

}
