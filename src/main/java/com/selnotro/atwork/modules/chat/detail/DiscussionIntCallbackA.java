/*
 * Casts each asynchronous result to Integer and passes it to ChatListFragment.access$3700 for the
 * captured fragment. A null result arrives as a null Integer, and any non-Integer result throws
 * ClassCastException at the cast.
 */
package com.selnotro.atwork.modules.chat.detail;

import com.selnotro.atwork.manager.callback.AsyncCallback;

final class DiscussionIntCallbackA implements AsyncCallback {
    private final ChatListFragment owner;

    private DiscussionIntCallbackA(ChatListFragment owner) {
        this.owner = owner;
    }

    public static AsyncCallback create(ChatListFragment owner) {
        return new DiscussionIntCallbackA(owner);
    }

    @Override
    public void onResult(Object obj) {
        ChatListFragment.access$3700(this.owner, (Integer) obj);
    }
}
