/*
 * Bridges a PopUpView item selection back to FileStatusView. It adds the PopUpView this listener
 * was created for, so onPopUpSelected receives the popup together with the selected name and
 * index.
 */
package com.selnotro.atwork.modules.chat.component;

import com.selnotro.atwork.component.popview.PopUpView;

final class FileStatusPopUpCallback implements PopUpView.PopUpItemListener {
    private final FileStatusView statusView;
    /**
     * Captured at creation because onSelected itself carries only the name and index.
     */
    private final PopUpView popUpView;

    private FileStatusPopUpCallback(FileStatusView statusView, PopUpView popUpView) {
        this.statusView = statusView;
        this.popUpView = popUpView;
    }

    public static PopUpView.PopUpItemListener create(FileStatusView statusView, PopUpView popUpView) {
        return new FileStatusPopUpCallback(statusView, popUpView);
    }

    @Override
    public void onSelected(String name, int index) {
        this.statusView.onPopUpSelected(this.popUpView, name, index);
    }
}
