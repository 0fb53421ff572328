/*
 * The session is fixed at creation, so the choice is always reported against the session the popup
 * was built for, whatever the list shows when the user picks. The string is passed on unchecked,
 * so onSessionMenuSelected receives whatever text the popup sends, including null or empty.
 */
package com.selnotro.atwork.modules.chat.detail;

import com.selnotro.atwork.infrastructure.model.ChatSession;
import com.selnotro.atwork.modules.chat.component.ChatComponent;

/**
 * Passes the string chosen in a ChatComponent popup, together with the session captured at
 * creation, to ChatListFragment.onSessionMenuSelected.
 */
final class DiscussionStringCallback implements ChatComponent.ChatStringListener {
    private final ChatListFragment owner;
    private final ChatSession target;

    private DiscussionStringCallback(ChatListFragment owner, ChatSession target) {
        this.owner = owner;
        this.target = target;
    }

    public static ChatComponent.ChatStringListener create(ChatListFragment owner, ChatSession target) {
        return new DiscussionStringCallback(owner, target);
    }

    @Override
    public void onCallbackResult(String str) {
        this.owner.onSessionMenuSelected(this.target, str);
    }
}
