/*
 * Casts each asynchronous result to Integer and passes it to ChatListFragment.access$4700 for the
 * captured fragment. A null result arrives as a null Integer, and any non-Integer result throws
 * ClassCastException at the cast.
 */
package com.selnotro.atwork.modules.chat.detail;

import com.selnotro.atwork.manager.callback.AsyncCallback;

final class DiscussionIntCallbackB implements AsyncCallback {
    private final ChatListFragment owner;

    private DiscussionIntCallbackB(ChatListFragment owner) {
        this.owner = owner;
    }

    public static AsyncCallback create(ChatListFragment owner) {
        return new DiscussionIntCallbackB(owner);
    }

    @Override
    public void onResult(Object obj) {
        ChatListFragment.access$4700(this.owner, (Integer) obj);
    }
}
