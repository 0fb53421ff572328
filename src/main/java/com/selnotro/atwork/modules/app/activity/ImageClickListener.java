/*
 * Click handler that reports each click to MobileDispatcher.monitorListener, with the view in a
 * new one-element list, and then calls WebViewActivity.onCloseClick with that view.
 */
package com.selnotro.atwork.modules.app.activity;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class ImageClickListener implements View.OnClickListener {

    private final WebViewActivity activity;

    @Override
    public void onClick(View view) {
        List<Object> list = new ArrayList<>();
        list.add(view);
        // The reported strings are fixed, so every instance reports under the same names whichever
        // view it is attached to.
        MobileDispatcher.monitorListener(list, "com/selnotro/atwork/modules/app/activity/WebViewActivity$$Lambda$2",
                "onClick", "onClick(Landroid/view/View;)V");
        activity.onCloseClick(view);
    }

    private ImageClickListener(WebViewActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(WebViewActivity activity) {
        return new ImageClickListener(activity);
    }
}
