/*
 * Item-click adapter for a PopUpView. Each click's text and position go to
 * WebViewActivity.onMenuItemClick together with the popup captured at creation, so the handler
 * receives the popup the listener was built for.
 */
package com.selnotro.atwork.modules.app.activity;

import com.selnotro.atwork.component.popview.PopUpView;

final class PopUpItemListener implements PopUpView.PopUpItemListener {

    private final WebViewActivity activity;
    private final PopUpView popUpView;

    @Override
    public void onPopItemClick(String text, int position) {
        activity.onMenuItemClick(popUpView, text, position);
    }

    private PopUpItemListener(WebViewActivity activity, PopUpView popUpView) {
        this.activity = activity;
        this.popUpView = popUpView;
    }

    public static PopUpView.PopUpItemListener create(WebViewActivity activity, PopUpView popUpView) {
        return new PopUpItemListener(activity, popUpView);
    }
}
