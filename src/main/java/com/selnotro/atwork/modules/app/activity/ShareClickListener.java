/*
 * Click handler that reports each click to MobileDispatcher.monitorListener, with the view in a
 * new one-element list and fixed name strings, and then calls WebViewActivity.onShareClick with
 * that view.
 */
package com.selnotro.atwork.modules.app.activity;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class ShareClickListener implements View.OnClickListener {

    private final WebViewActivity activity;

    @Override
    public void onClick(View view) {
        List<Object> list = new ArrayList<>();
        list.add(view);
        MobileDispatcher.monitorListener(list, "com/selnotro/atwork/modules/app/activity/WebViewActivity$$Lambda$5",
                "onClick", "onClick(Landroid/view/View;)V");
        // Runs only after monitorListener returns; an exception there stops onShareClick from
        // running.
        activity.onShareClick(view);
    }

    private ShareClickListener(WebViewActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(WebViewActivity activity) {
        return new ShareClickListener(activity);
    }
}
