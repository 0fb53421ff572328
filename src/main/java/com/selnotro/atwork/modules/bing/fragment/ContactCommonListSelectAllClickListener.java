/*
 * Toggle for the select-all text in the title bar of ContactCommonListFragment. After passing the
 * view to MobileDispatcher.monitorListener, it selects everyone unless the counts show all are
 * already picked, in which case it clears everyone.
 */
package com.selnotro.atwork.modules.bing.fragment;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class ContactCommonListSelectAllClickListener implements View.OnClickListener {
    private final ContactCommonListFragment fragment;

    private ContactCommonListSelectAllClickListener(ContactCommonListFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(ContactCommonListFragment fragment) {
        return new ContactCommonListSelectAllClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        List<Object> objList = new ArrayList<>();
        objList.add(view);
        MobileDispatcher.monitorListener(objList, "com/selnotro/atwork/modules/bing/fragment/ContactCommonListFragment$$Lambda$2", "onClick", "onClick(Landroid/view/View;)V");

        // Only the counts are compared. For example, 3 of 5 picked gives selectAll(true), while 5
        // of 5 gives selectAll(false).
        this.fragment.selectAll(this.fragment.allItems.size() != this.fragment.selectedItems.size());
    }
}
