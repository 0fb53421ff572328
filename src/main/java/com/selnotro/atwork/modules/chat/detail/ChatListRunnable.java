/*
 * A Runnable that keeps a list given at creation and, when run, hands that same list object to
 * openChatItemInBrowser between MobileDispatcher's thread start and end calls. The constructor
 * stores the reference without copying, so changes made to the list before run are visible.
 */
package com.selnotro.atwork.modules.chat.detail;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.List;

final class ChatListRunnable implements Runnable {

    private final ChatDetailFragment fragment;

    private final List list;

    private ChatListRunnable(ChatDetailFragment fragment, List list) {
        this.fragment = fragment;
        this.list = list;
    }

    public static Runnable create(ChatDetailFragment fragment, List list) {
        return new ChatListRunnable(fragment, list);
    }

    @Override
    public void run() {
        MobileDispatcher.CloudwiseThreadStart();
        fragment.openChatItemInBrowser(list);
        MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
    }

}
