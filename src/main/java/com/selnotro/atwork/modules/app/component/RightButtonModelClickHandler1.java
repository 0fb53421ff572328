/*
 * Reports a click to MobileDispatcher's listener monitoring, then asks the title bar view to act
 * on the AppInfo bound at creation, passing the clicked view as well. Its monitored class-name
 * string is what sets it apart from the other model handlers.
 */
package com.selnotro.atwork.modules.app.component;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;
import com.selnotro.atwork.modules.app.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

final class RightButtonModelClickHandler1 implements View.OnClickListener {
    private final WebTitleBarRightButtonView view;
    private final AppInfo model;

    private RightButtonModelClickHandler1(WebTitleBarRightButtonView view, AppInfo model) {
        this.view = view;
        this.model = model;
    }

    public static View.OnClickListener create(WebTitleBarRightButtonView view, AppInfo model) {
        return new RightButtonModelClickHandler1(view, model);
    }

    @Override
    public void onClick(View v) {
        // The clicked view is wrapped in a one-element list, the form monitorListener expects.
        List<Object> list = new ArrayList<>();
        list.add(v);
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/app/component/WebTitleBarRightButtonView$$Lambda$3", "onClick",
                "onClick(Landroid/view/View;)V");
        view.onModelClick(model, v);
    }
}
