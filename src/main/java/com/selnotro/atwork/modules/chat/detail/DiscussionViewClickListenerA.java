/*
 * Click handler for a ChatListFragment view. It records the click by passing the view in a
 * one-item list to MobileDispatcher.monitorListener, then calls ChatListFragment.access$3600 with
 * the fragment and the clicked view. Recording always happens before the fragment sees the click.
 */
package com.selnotro.atwork.modules.chat.detail;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class DiscussionViewClickListenerA implements View.OnClickListener {
    private final ChatListFragment owner;

    private DiscussionViewClickListenerA(ChatListFragment owner) {
        this.owner = owner;
    }

    public static View.OnClickListener create(ChatListFragment owner) {
        return new DiscussionViewClickListenerA(owner);
    }

    @Override
    public void onClick(View view) {
        List<Object> listener = new ArrayList();
        listener.add(view);
        MobileDispatcher.monitorListener(listener, "com/selnotro/atwork/modules/chat/fragment/ChatListFragment$$Lambda$3", "onClick", "onClick(Landroid/view/View;)V");
        ChatListFragment.access$3600(this.owner, view);
    }
}
