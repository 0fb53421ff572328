/*
 * Forwards view clicks to the owning fragment. First it reports the clicked view to
 * MobileDispatcher.monitorListener, with a fixed class, method and signature description.
 */
package com.selnotro.atwork.modules.dropbox.listeners;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class ViewClickListener implements View.OnClickListener {
    private final SortedByTypeFragment owner;

    private ViewClickListener(SortedByTypeFragment fragment) {
        owner = fragment;
    }

    public static View.OnClickListener create(SortedByTypeFragment fragment) {
        return new ViewClickListener(fragment);
    }

    @Override
    public void onClick(View v) {
        // Only the view is reported, because the signature string describes a one-argument
        // onClick(View) that returns void.
        List<Object> list = new ArrayList<>();
        list.add(v);
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/dropbox/fragment/SortedByTypeFragment$$Lambda$2", "onClick",
                "onClick(Landroid/view/View;)V");
        owner.handleViewClick(v);
    }
}
