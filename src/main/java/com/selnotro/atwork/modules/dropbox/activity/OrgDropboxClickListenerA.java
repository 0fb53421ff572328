/*
 * Reports each click and then forwards it to OrgDropboxActivity: onClick wraps the view in a
 * one-element list for MobileDispatcher.monitorListener, then passes the same view to the
 * activity's static access$3700.
 */
package com.selnotro.atwork.modules.dropbox.activity;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class OrgDropboxClickListenerA implements View.OnClickListener {
    /**
     * Final and set once, so every click goes to the activity that was given to create.
     */
    private final OrgDropboxActivity activity;

    private OrgDropboxClickListenerA(OrgDropboxActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(OrgDropboxActivity activity) {
        return new OrgDropboxClickListenerA(activity);
    }

    @Override
    public void onClick(View view) {
        List<Object> list = new ArrayList<>();
        list.add(view);
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/dropbox/activity/OrgDropboxActivity$$Lambda$10", "onClick",
                "onClick(Landroid/view/View;)V");
        OrgDropboxActivity.access$3700(activity, view);
    }
}
