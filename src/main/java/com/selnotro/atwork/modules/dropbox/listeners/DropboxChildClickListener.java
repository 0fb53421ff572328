/*
 * Forwards child-row clicks in an expandable list to a fragment's static handler, after passing
 * the click's five arguments to MobileDispatcher.monitorListener; create binds one fragment per
 * listener instance.
 */
package com.selnotro.atwork.modules.dropbox.listeners;

import android.view.View;
import android.widget.ExpandableListView;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class DropboxChildClickListener implements ExpandableListView.OnChildClickListener {

    private final OrgFileFragment fragment;

    private DropboxChildClickListener(OrgFileFragment fragment) {
        this.fragment = fragment;
    }

    public static ExpandableListView.OnChildClickListener create(OrgFileFragment fragment) {
        return new DropboxChildClickListener(fragment);
    }


    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Arguments are boxed in call order, so the list lines up with the method descriptor
        // string passed beside it.
        List<Object> list = new ArrayList<>();
        list.add(parent);
        list.add(v);
        list.add(Integer.valueOf(groupPosition));
        list.add(Integer.valueOf(childPosition));
        list.add(Long.valueOf(id));
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/dropbox/fragment/OrgsDropboxFragment$$Lambda$2", "onChildClick",
                "onChildClick(Landroid/widget/ExpandableListView;Landroid/view/View;IIJ)Z");
        // Runs after the monitor call; the handler's boolean goes straight back to Android, where
        // true marks the click as consumed.
        return OrgFileFragment.handleChildClick(fragment, parent, v, groupPosition, childPosition, id);
    }
}
