/*
 * A Runnable that keeps a fragment and an item index, both fixed at creation. Its run calls
 * navigateToItem with that index between MobileDispatcher's thread start and end calls, so the
 * index used is the one captured when the task was made.
 */
package com.selnotro.atwork.modules.chat.detail;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

final class ChatIndexRunnable implements Runnable {

    private final ChatDetailFragment fragment;

    private final int index;

    private ChatIndexRunnable(ChatDetailFragment fragment, int index) {
        this.fragment = fragment;
        this.index = index;
    }

    public static Runnable create(ChatDetailFragment fragment, int index) {
        return new ChatIndexRunnable(fragment, index);
    }

    @Override
    public void run() {
        MobileDispatcher.CloudwiseThreadStart();
        fragment.navigateToItem(index);
        MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
    }

}
