/*
 * Reports each click and then forwards it to OrgDropboxActivity: onClick wraps the view in a
 * one-element list for MobileDispatcher.monitorListener, then passes the same view to the
 * activity's static access$3800.
 */
package com.selnotro.atwork.modules.dropbox.activity;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class OrgDropboxClickListenerB implements View.OnClickListener {
    private final OrgDropboxActivity activity;

    private OrgDropboxClickListenerB(OrgDropboxActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(OrgDropboxActivity activity) {
        return new OrgDropboxClickListenerB(activity);
    }

    @Override
    public void onClick(View view) {
        List<Object> list = new ArrayList<>();
        list.add(view);
        // The label string is the only argument that differs between this activity's click
        // listeners.
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/dropbox/activity/OrgDropboxActivity$$Lambda$11", "onClick",
                "onClick(Landroid/view/View;)V");
        OrgDropboxActivity.access$3800(activity, view);
    }
}
