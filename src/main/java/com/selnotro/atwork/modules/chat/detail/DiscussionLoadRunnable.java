/*
 * Defers a showSessions call until some thread runs it. The list is stored by reference in the
 * constructor and is not copied, so any change made to that list before run executes is what
 * showSessions receives.
 */
package com.selnotro.atwork.modules.chat.detail;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.List;

/**
 * Runnable that passes the captured list to ChatListFragment.showSessions, bracketed by
 * MobileDispatcher thread markers.
 */
final class DiscussionLoadRunnable implements Runnable {
    private final ChatListFragment owner;
    private final List items;

    private DiscussionLoadRunnable(ChatListFragment owner, List items) {
        this.owner = owner;
        this.items = items;
    }

    public static Runnable create(ChatListFragment owner, List items) {
        return new DiscussionLoadRunnable(owner, items);
    }

    @Override
    public void run() {
        MobileDispatcher.CloudwiseThreadStart();
        this.owner.showSessions(this.items);
        MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
    }
}
