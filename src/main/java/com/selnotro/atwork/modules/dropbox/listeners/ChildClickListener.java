/*
 * Forwards child-row clicks from an expandable list to the owning fragment. Before the fragment
 * sees the click, the click's arguments are passed to MobileDispatcher.monitorListener together
 * with a fixed class, method and signature description.
 */
package com.selnotro.atwork.modules.dropbox.listeners;

import android.view.View;
import android.widget.ExpandableListView;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class ChildClickListener implements ExpandableListView.OnChildClickListener {
    private final SortedByTypeFragment owner;

    private ChildClickListener(SortedByTypeFragment fragment) {
        owner = fragment;
    }

    public static ExpandableListView.OnChildClickListener create(SortedByTypeFragment fragment) {
        return new ChildClickListener(fragment);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // The arguments are boxed in the same order the callback receives them, matching the
        // signature string passed below.
        List<Object> list = new ArrayList<>();
        list.add(parent);
        list.add(v);
        list.add(Integer.valueOf(groupPosition));
        list.add(Integer.valueOf(childPosition));
        list.add(Long.valueOf(id));
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/dropbox/fragment/SortedByTypeFragment$$Lambda$4", "onChildClick",
                "onChildClick(Landroid/widget/ExpandableListView;Landroid/view/View;IIJ)Z");
        // The fragment's boolean decides whether the click counts as handled. The report is made
        // before this call, so it happens even if the handler throws.
        return owner.handleChildClick(parent, v, groupPosition, childPosition, id);
    }
}
