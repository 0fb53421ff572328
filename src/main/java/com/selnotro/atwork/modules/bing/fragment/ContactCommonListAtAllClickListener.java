/*
 * Handles a tap on the at-all row of ContactCommonListFragment. After passing the view to
 * MobileDispatcher.monitorListener, it selects every loaded member and then confirms at once,
 * which hands the selection back and closes the fragment.
 */
package com.selnotro.atwork.modules.bing.fragment;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class ContactCommonListAtAllClickListener implements View.OnClickListener {
    private final ContactCommonListFragment fragment;

    private ContactCommonListAtAllClickListener(ContactCommonListFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(ContactCommonListFragment fragment) {
        return new ContactCommonListAtAllClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        List<Object> objList = new ArrayList<>();
        objList.add(view);
        MobileDispatcher.monitorListener(objList, "com/selnotro/atwork/modules/bing/fragment/ContactCommonListFragment$$Lambda$7", "onClick", "onClick(Landroid/view/View;)V");

        // selectAll must run before confirmSelection, because confirmSelection publishes
        // selectedItems as they stand. In the reverse order, the result would hold only the
        // members picked by hand.
        this.fragment.selectAll(true);
        this.fragment.confirmSelection();
    }
}
