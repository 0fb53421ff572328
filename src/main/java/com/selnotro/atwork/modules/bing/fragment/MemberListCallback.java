/*
 * Last step of the load begun by ContactCommonListFragment.loadMembers. The result list becomes
 * both allItems and displayItems, the contact list is redrawn, and then the optional member sync
 * may run.
 */
package com.selnotro.atwork.modules.bing.fragment;

import java.util.List;

import com.selnotro.atwork.manager.callback.AsyncCallback;

final class MemberListCallback implements AsyncCallback {
    private final ContactCommonListFragment fragment;

    private MemberListCallback(ContactCommonListFragment fragment) {
        this.fragment = fragment;
    }

    public static AsyncCallback create(ContactCommonListFragment fragment) {
        return new MemberListCallback(fragment);
    }

    @Override
    public void onResult(Object obj) {
        List list = (List) obj;
        this.fragment.displayItems.clear();
        this.fragment.displayItems.addAll(list);
        this.fragment.allItems.clear();
        this.fragment.allItems.addAll(list);
        this.fragment.contactAdapter.notifyDataSetChanged();
        // This runs after allItems is filled, because fetchUsersIfNeeded takes its ids from that
        // list.
        this.fragment.fetchUsersIfNeeded();
    }
}
