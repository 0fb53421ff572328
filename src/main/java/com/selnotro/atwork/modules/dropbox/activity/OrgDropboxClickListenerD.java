/*
 * Reports each click and then forwards it to OrgDropboxActivity: onClick wraps the view in a
 * one-element list for MobileDispatcher.monitorListener, then passes the same view to the
 * activity's static access$3100.
 */
package com.selnotro.atwork.modules.dropbox.activity;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class OrgDropboxClickListenerD implements View.OnClickListener {
    private final OrgDropboxActivity activity;

    private OrgDropboxClickListenerD(OrgDropboxActivity activity) {
        this.activity = activity;
    }

    /**
     * The only way to build one from outside the class, since the constructor is private.
     */
    public static View.OnClickListener create(OrgDropboxActivity activity) {
        return new OrgDropboxClickListenerD(activity);
    }

    @Override
    public void onClick(View view) {
        List<Object> list = new ArrayList<>();
        list.add(view);
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/dropbox/activity/OrgDropboxActivity$$Lambda$4", "onClick",
                "onClick(Landroid/view/View;)V");
        OrgDropboxActivity.access$3100(activity, view);
    }
}
