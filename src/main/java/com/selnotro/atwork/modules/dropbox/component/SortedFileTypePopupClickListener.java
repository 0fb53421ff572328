/*
 * Holds one SortedFileTypePopup fixed at creation. On each click it sends MobileDispatcher a
 * one-element list with the clicked view and fixed label strings, and only then closes that popup.
 */
package com.selnotro.atwork.modules.dropbox.component;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Dismisses the popup captured at creation, after reporting the clicked view to
 * MobileDispatcher.
 */
final class SortedFileTypePopupClickListener implements View.OnClickListener{
    private final SortedFileTypePopup popup;

    private SortedFileTypePopupClickListener(SortedFileTypePopup popup){
        this.popup = popup;
    }


    /**
     * The constructor is private, so this factory is the only way to build the listener.
     */
    public static View.OnClickListener create(SortedFileTypePopup popup){
        return new SortedFileTypePopupClickListener(popup);
    }

    @Override
    public void onClick(View v) {
        List<Object> list = new ArrayList<>();
        list.add(v);
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/dropbox/component/SortedFileTypePopup$$Lambda$1", "onClick",
                "onClick(Landroid/view/View;)V");
        // Dismissal comes last, so the click is reported even when the popup is already closing.
        popup.dismiss();
    }
}
