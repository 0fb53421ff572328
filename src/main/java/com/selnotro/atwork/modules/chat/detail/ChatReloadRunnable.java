/*
 * A Runnable for one fragment whose run calls chatReload between MobileDispatcher's thread start
 * and end calls; the private constructor leaves create as the only way to build it.
 */
package com.selnotro.atwork.modules.chat.detail;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

final class ChatReloadRunnable implements Runnable {

    private final ChatDetailFragment fragment;

    private ChatReloadRunnable(ChatDetailFragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(ChatDetailFragment fragment) {
        return new ChatReloadRunnable(fragment);
    }

    @Override
    public void run() {
        MobileDispatcher.CloudwiseThreadStart();
        fragment.chatReload();
        MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
    }
}
