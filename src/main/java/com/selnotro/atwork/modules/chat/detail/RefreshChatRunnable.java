/*
 * A Runnable that, when run, calls the fragment's closeInputPanel between MobileDispatcher's
 * thread start and end calls; it keeps only the fragment and is built through create.
 */
package com.selnotro.atwork.modules.chat.detail;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

final class RefreshChatRunnable implements Runnable {

    private final ChatDetailFragment fragment;

    private RefreshChatRunnable(ChatDetailFragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(ChatDetailFragment fragment) {
        return new RefreshChatRunnable(fragment);
    }

    @Override
    public void run() {
        MobileDispatcher.CloudwiseThreadStart();
        fragment.closeInputPanel();
        MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
    }

}
