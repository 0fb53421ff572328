/*
 * Each item click has its four arguments, with the primitives boxed, recorded through
 * MobileDispatcher.monitorListener, and only then are they handed unchanged to the fragment.
 */
package com.selnotro.atwork.modules.chat.detail;

import android.view.View;
import android.widget.AdapterView;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Item-click listener that reports the event to MobileDispatcher and then forwards it to
 * ChatListFragment.onSessionItemClick.
 */
final class DiscussionItemClickListener implements AdapterView.OnItemClickListener {
    private final ChatListFragment owner;

    private DiscussionItemClickListener(ChatListFragment owner) {
        this.owner = owner;
    }

    public static AdapterView.OnItemClickListener create(ChatListFragment owner) {
        return new DiscussionItemClickListener(owner);
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long j) {
        // The list order (adapter view, clicked view, position, row id) matches the method
        // descriptor string passed below, so keep the two in step if the signature ever changes.
        List<Object> listener = new ArrayList();
        listener.add(adapterView);
        listener.add(view);
        listener.add(Integer.valueOf(i));
        listener.add(Long.valueOf(j));
        MobileDispatcher.monitorListener(listener, "com/selnotro/atwork/modules/chat/fragment/ChatListFragment$$Lambda$4", "onItemClick", "onItemClick(Landroid/widget/AdapterView;Landroid/view/View;IJ)V");
        this.owner.onSessionItemClick(adapterView, view, i, j);
    }
}
