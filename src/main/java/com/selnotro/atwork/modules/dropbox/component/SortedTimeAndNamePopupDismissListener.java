/*
 * When the popup window is dismissed, it calls SortedTimeAndNamePopup.access$1900 with the popup
 * captured at creation; unlike the click listeners here, it reports nothing to MobileDispatcher.
 */
package com.selnotro.atwork.modules.dropbox.component;

import android.widget.PopupWindow;

final class SortedTimeAndNamePopupDismissListener implements PopupWindow.OnDismissListener{
    private final SortedTimeAndNamePopup popup;

    private SortedTimeAndNamePopupDismissListener(SortedTimeAndNamePopup popup){
        this.popup = popup;
    }


    /**
     * The constructor is private, so this factory is the only way to build the listener.
     */
    public static PopupWindow.OnDismissListener create(SortedTimeAndNamePopup popup){
        return new SortedTimeAndNamePopupDismissListener(popup);
    }

    @Override
    public void onDismiss() {
        SortedTimeAndNamePopup.access$1900(popup);
    }
}
