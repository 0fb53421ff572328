/*
 * Reports each click and then forwards it to OrgDropboxActivity: onClick wraps the view in a
 * one-element list for MobileDispatcher.monitorListener, then passes the same view to the
 * activity's static access$2900.
 */
package com.selnotro.atwork.modules.dropbox.activity;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class OrgDropboxClickListenerC implements View.OnClickListener {
    private final OrgDropboxActivity activity;

    private OrgDropboxClickListenerC(OrgDropboxActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(OrgDropboxActivity activity) {
        return new OrgDropboxClickListenerC(activity);
    }

    @Override
    public void onClick(View view) {
        List<Object> list = new ArrayList<>();
        list.add(view);
        // Reporting comes first, so the click is recorded even when the handler below throws.
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/dropbox/activity/OrgDropboxActivity$$Lambda$3", "onClick",
                "onClick(Landroid/view/View;)V");
        OrgDropboxActivity.access$2900(activity, view);
    }
}
