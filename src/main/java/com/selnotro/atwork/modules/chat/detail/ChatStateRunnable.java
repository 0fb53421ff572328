/*
 * A Runnable whose run calls the fragment's handleChatReloadState between MobileDispatcher's
 * thread start and end calls; it holds only that fragment and is built through create.
 */
package com.selnotro.atwork.modules.chat.detail;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

final class ChatStateRunnable implements Runnable {

    private final ChatDetailFragment fragment;

    private ChatStateRunnable(ChatDetailFragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(ChatDetailFragment fragment) {
        return new ChatStateRunnable(fragment);
    }

    @Override
    public void run() {
        MobileDispatcher.CloudwiseThreadStart();
        fragment.handleChatReloadState();
        MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
    }

}
