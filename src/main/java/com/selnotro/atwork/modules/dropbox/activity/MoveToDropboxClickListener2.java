/*
 * Reports each click on a view and then passes it to MoveToDropboxActivity: onClick wraps the view
 * in a one-element list for MobileDispatcher.monitorListener, then calls the activity's static
 * access$2900 with the same view.
 */
package com.selnotro.atwork.modules.dropbox.activity;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class MoveToDropboxClickListener2 implements View.OnClickListener {
    private final MoveToDropboxActivity activity;

    private MoveToDropboxClickListener2(MoveToDropboxActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(MoveToDropboxActivity activity) {
        return new MoveToDropboxClickListener2(activity);
    }

    @Override
    public void onClick(View view) {
        List<Object> list = new ArrayList<>();
        list.add(view);
        // Reporting runs before the handler, so the click is recorded even if the handler then
        // throws.
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/dropbox/activity/MoveToDropboxActivity$$Lambda$3", "onClick",
                "onClick(Landroid/view/View;)V");
        MoveToDropboxActivity.access$2900(activity, view);
    }
}
