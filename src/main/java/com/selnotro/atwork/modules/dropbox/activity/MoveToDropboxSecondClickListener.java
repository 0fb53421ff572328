/*
 * Reports each click and then forwards it to MoveToDropboxActivity: onClick wraps the view in a
 * one-element list for MobileDispatcher.monitorListener, tagged with a label distinct from the
 * other listeners', then calls the activity's static access$3100 with that view.
 */
package com.selnotro.atwork.modules.dropbox.activity;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class MoveToDropboxSecondClickListener implements View.OnClickListener {
    private final MoveToDropboxActivity activity;

    private MoveToDropboxSecondClickListener(MoveToDropboxActivity activity) {
        this.activity = activity;
    }

    /**
     * The only way to build one from outside the class, since the constructor is private.
     */
    public static View.OnClickListener create(MoveToDropboxActivity activity) {
        return new MoveToDropboxSecondClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        List<Object> list = new ArrayList<>();
        list.add(view);
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/dropbox/activity/MoveToDropboxActivity$$Lambda$4", "onClick",
                "onClick(Landroid/view/View;)V");
        MoveToDropboxActivity.access$3100(activity, view);
    }
}
