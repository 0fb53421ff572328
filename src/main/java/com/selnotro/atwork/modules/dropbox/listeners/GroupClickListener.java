/*
 * Handles group-header clicks in an expandable list with one shared instance. It reports the click
 * arguments to MobileDispatcher.monitorListener, then delegates to a static fragment handler.
 */
package com.selnotro.atwork.modules.dropbox.listeners;

import android.view.View;
import android.widget.ExpandableListView;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class GroupClickListener implements ExpandableListView.OnGroupClickListener {
    /**
     * The class has no fields, so one eagerly created instance can serve every caller.
     */
    private static final GroupClickListener INSTANCE = new GroupClickListener();

    private GroupClickListener() {
    }

    public static ExpandableListView.OnGroupClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        List<Object> list = new ArrayList<>();
        list.add(parent);
        list.add(v);
        list.add(Integer.valueOf(groupPosition));
        list.add(Long.valueOf(id));
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/dropbox/fragment/SortedByTypeFragment$$Lambda$3", "onGroupClick",
                "onGroupClick(Landroid/widget/ExpandableListView;Landroid/view/View;IJ)Z");
        // The static handler supplies the return value. For ExpandableListView, true means the
        // click is consumed and the default expand or collapse does not happen.
        return SortedByTypeFragment.handleGroupClick(parent, v, groupPosition, id);
    }
}
