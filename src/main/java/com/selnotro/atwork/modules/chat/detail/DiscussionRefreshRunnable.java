package com.selnotro.atwork.modules.chat.detail;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

/**
 * Runs ChatListFragment.loadSessions between MobileDispatcher thread start and end markers. Only
 * the fragment is captured.
 */
final class DiscussionRefreshRunnable implements Runnable {
    private final ChatListFragment owner;

    private DiscussionRefreshRunnable(ChatListFragment owner) {
        this.owner = owner;
    }

    public static Runnable create(ChatListFragment owner) {
        return new DiscussionRefreshRunnable(owner);
    }

    @Override
    public void run() {
        MobileDispatcher.CloudwiseThreadStart();
        this.owner.loadSessions();
        MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
    }
}
