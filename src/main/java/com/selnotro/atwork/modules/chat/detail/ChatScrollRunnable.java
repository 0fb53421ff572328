/*
 * A Runnable that, when run, scrolls the fragment to its unread messages through scrollToUnread,
 * wrapped between MobileDispatcher's thread start and end calls; instances come only from create.
 */
package com.selnotro.atwork.modules.chat.detail;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

final class ChatScrollRunnable implements Runnable {

    private final ChatDetailFragment fragment;

    private ChatScrollRunnable(ChatDetailFragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(ChatDetailFragment fragment) {
        return new ChatScrollRunnable(fragment);
    }

    @Override
    public void run() {
        MobileDispatcher.CloudwiseThreadStart();
        fragment.scrollToUnread();
        MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
    }
}
