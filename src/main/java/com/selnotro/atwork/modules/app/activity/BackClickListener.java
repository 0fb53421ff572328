/*
 * Click handler for WebViewActivity. It first reports each click to
 * MobileDispatcher.monitorListener, with the clicked view in a one-element list and fixed name
 * strings, then passes the view to activity.onBackClick.
 */
package com.selnotro.atwork.modules.app.activity;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class BackClickListener implements View.OnClickListener {

    private final WebViewActivity activity;

    @Override
    public void onClick(View view) {
        List<Object> list = new ArrayList<>();
        list.add(view);
        // Runs before the activity handler, so the click is reported even if onBackClick later
        // throws.
        MobileDispatcher.monitorListener(list, "com/selnotro/atwork/modules/app/activity/WebViewActivity$$Lambda$3",
                "onClick", "onClick(Landroid/view/View;)V");
        activity.onBackClick(view);
    }

    private BackClickListener(WebViewActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(WebViewActivity activity) {
        return new BackClickListener(activity);
    }
}
