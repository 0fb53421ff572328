/*
 * A Runnable holding one fragment; its run calls refreshChat, wrapped between MobileDispatcher's
 * thread start and end calls, and it is obtained only through create.
 */
package com.selnotro.atwork.modules.chat.detail;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

final class ChatRefreshRunnable implements Runnable {

    private final ChatDetailFragment fragment;

    private ChatRefreshRunnable(ChatDetailFragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(ChatDetailFragment fragment) {
        return new ChatRefreshRunnable(fragment);
    }

    @Override
    public void run() {
        MobileDispatcher.CloudwiseThreadStart();
        fragment.refreshChat();
        MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
    }
}
