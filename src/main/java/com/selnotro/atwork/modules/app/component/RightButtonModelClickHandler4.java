/*
 * Reports a click to MobileDispatcher's listener monitoring, then passes the AppInfo fixed at
 * creation and the clicked view to the title bar view's onModelClick. Each click reuses the same
 * model, so the handler must be rebuilt if the model changes.
 */
package com.selnotro.atwork.modules.app.component;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;
import com.selnotro.atwork.modules.app.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

final class RightButtonModelClickHandler4 implements View.OnClickListener {
    private final WebTitleBarRightButtonView view;
    private final AppInfo model;

    private RightButtonModelClickHandler4(WebTitleBarRightButtonView view, AppInfo model) {
        this.view = view;
        this.model = model;
    }

    public static View.OnClickListener create(WebTitleBarRightButtonView view, AppInfo model) {
        return new RightButtonModelClickHandler4(view, model);
    }

    @Override
    public void onClick(View v) {
        // A fresh one-element list holds the clicked view for monitorListener on every click.
        List<Object> list = new ArrayList<>();
        list.add(v);
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/app/component/WebTitleBarRightButtonView$$Lambda$6", "onClick",
                "onClick(Landroid/view/View;)V");
        view.onModelClick(model, v);
    }
}
