/*
 * Reports a right-button click to MobileDispatcher's listener monitoring, then hands the clicked
 * view to the callback given at creation. Unlike the anchor and model handlers, it holds no title
 * bar view, only that callback.
 */
package com.selnotro.atwork.modules.app.component;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class RightButtonClickHandler implements View.OnClickListener {
    private final WebTitleBarRightButtonView.TitleBarRightButtonCallback listener;

    private RightButtonClickHandler(WebTitleBarRightButtonView.TitleBarRightButtonCallback listener) {
        this.listener = listener;
    }

    public static View.OnClickListener create(WebTitleBarRightButtonView.TitleBarRightButtonCallback callback) {
        return new RightButtonClickHandler(callback);
    }

    @Override
    public void onClick(View v) {
        List<Object> list = new ArrayList<>();
        list.add(v);
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/app/component/WebTitleBarRightButtonView$$Lambda$10", "onClick",
                "onClick(Landroid/view/View;)V");
        // The callback is stored as given, so a null passed to create throws a
        // NullPointerException here, after the click was reported.
        listener.onRightButtonClick(v);
    }
}
