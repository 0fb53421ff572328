/*
 * Click listener bound to one CommonFileStatusView. Each click first hands the clicked view to
 * MobileDispatcher.monitorListener, then forwards the same view to
 * CommonFileStatusView.access$3300 along with the held status view.
 */
package com.selnotro.atwork.modules.bing.fragment;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class CommonFileStatusViewClickListener4 implements View.OnClickListener {
    private final CommonFileStatusView statusView;

    private CommonFileStatusViewClickListener4(CommonFileStatusView statusView) {
        this.statusView = statusView;
    }

    public static View.OnClickListener create(CommonFileStatusView statusView) {
        return new CommonFileStatusViewClickListener4(statusView);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        List<Object> objList;
        objList = new ArrayList<>();
        objList.add(view);
        // The list carries the click's only argument, and the label and signature strings are
        // fixed for this class. Listeners 2, 3 and 4 differ only in the label suffix and in the
        // access method they call.
        MobileDispatcher.monitorListener(objList, "com/selnotro/atwork/modules/bing/fragment/CommonFileStatusView$$Lambda$4", "onClick", "onClick(Landroid/view/View;)V");

        // This runs after monitorListener, so the dispatcher call has already been made even if
        // the handler throws.
        CommonFileStatusView.access$3300(this.statusView, view);
    }
}
