/*
 * Records each long click through MobileDispatcher.monitorListener before delegating to the
 * fragment. It builds the same four-item argument list as the plain item-click listener, but its
 * descriptor string ends in Z for the boolean return.
 */
package com.selnotro.atwork.modules.chat.detail;

import android.view.View;
import android.widget.AdapterView;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Long-click listener. The return value comes straight from ChatListFragment.onSessionItemLongClick, so that
 * method decides whether the long click is consumed.
 */
final class DiscussionItemLongClickListener implements AdapterView.OnItemLongClickListener {
    private final ChatListFragment owner;

    private DiscussionItemLongClickListener(ChatListFragment owner) {
        this.owner = owner;
    }

    public static AdapterView.OnItemLongClickListener create(ChatListFragment owner) {
        return new DiscussionItemLongClickListener(owner);
    }

    @Override
    public boolean onItemLongClick(AdapterView adapterView, View view, int i, long j) {
        // Position i and row id j are boxed as Integer and Long so they fit the Object list, and
        // their order follows the descriptor string passed to monitorListener.
        List<Object> listener = new ArrayList();
        listener.add(adapterView);
        listener.add(view);
        listener.add(Integer.valueOf(i));
        listener.add(Long.valueOf(j));
        MobileDispatcher.monitorListener(listener, "com/selnotro/atwork/modules/chat/fragment/ChatListFragment$$Lambda$5", "onItemLongClick", "onItemLongClick(Landroid/widget/AdapterView;Landroid/view/View;IJ)Z");
        return this.owner.onSessionItemLongClick(adapterView, view, i, j);
    }
}
