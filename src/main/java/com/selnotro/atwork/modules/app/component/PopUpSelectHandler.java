/*
 * Forwards a chosen pop-up item back to the title bar view, adding the item list and pop-up that
 * were bound when the handler was made.
 */
package com.selnotro.atwork.modules.app.component;

import com.selnotro.atwork.component.popview.PopUpView;

import java.util.List;

final class PopUpSelectHandler implements PopUpView.PopUpItemListener {
    private final WebTitleBarRightButtonView view;
    private final List items;
    private final PopUpView popUp;

    private PopUpSelectHandler(WebTitleBarRightButtonView view, List items, PopUpView popUp) {
        this.view = view;
        this.items = items;
        this.popUp = popUp;
    }

    /**
     * Title and position are passed through unchanged, and onPopUpSelect decides what the choice
     * does.
     */
    public static PopUpView.PopUpItemListener create(WebTitleBarRightButtonView view, List items, PopUpView popUp) {
        return new PopUpSelectHandler(view, items, popUp);
    }

    @Override
    public void onPopItemClick(String title, int position) {
        view.onPopUpSelect(items, popUp, title, position);
    }
}
