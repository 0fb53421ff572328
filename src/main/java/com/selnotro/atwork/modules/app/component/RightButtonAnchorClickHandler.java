/*
 * Handles a click on the right-button anchor. It first reports the clicked view to
 * MobileDispatcher's listener monitoring, then passes the anchor and item list bound at creation,
 * plus the clicked view, to the title bar view's onAnchorClick.
 */
package com.selnotro.atwork.modules.app.component;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class RightButtonAnchorClickHandler implements View.OnClickListener {
    private final WebTitleBarRightButtonView view;
    private final View anchor;
    private final List items;

    private RightButtonAnchorClickHandler(WebTitleBarRightButtonView view, View anchor, List items) {
        this.view = view;
        this.anchor = anchor;
        this.items = items;
    }

    public static View.OnClickListener create(WebTitleBarRightButtonView view, View anchor, List items) {
        return new RightButtonAnchorClickHandler(view, anchor, items);
    }

    @Override
    public void onClick(View v) {
        // monitorListener takes its arguments as a list, so the clicked view is wrapped alone,
        // next to fixed class, method and signature strings.
        List<Object> list = new ArrayList<>();
        list.add(v);
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/app/component/WebTitleBarRightButtonView$$Lambda$2", "onClick",
                "onClick(Landroid/view/View;)V");
        // This runs after monitoring, so the click is already reported if onAnchorClick throws.
        view.onAnchorClick(anchor, items, v);
    }
}
