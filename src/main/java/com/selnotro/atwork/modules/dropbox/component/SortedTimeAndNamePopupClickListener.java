/*
 * Click listener holding one SortedTimeAndNamePopup. It reports each click to MobileDispatcher and
 * then calls SortedTimeAndNamePopup.access$2000 with the popup and the clicked view.
 */
package com.selnotro.atwork.modules.dropbox.component;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class SortedTimeAndNamePopupClickListener implements View.OnClickListener{
    private final SortedTimeAndNamePopup popup;

    private SortedTimeAndNamePopupClickListener(SortedTimeAndNamePopup popup){
        this.popup = popup;
    }


    /**
     * The constructor is private, so this factory is the only way to build the listener; the popup
     * is fixed for its lifetime.
     */
    public static View.OnClickListener create(SortedTimeAndNamePopup popup){
        return new SortedTimeAndNamePopupClickListener(popup);
    }

    @Override
    public void onClick(View v) {
        List<Object> list = new ArrayList<>();
        list.add(v);
        // Reporting runs before the popup handler, and the label distinguishes this listener from
        // its two siblings.
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/dropbox/component/SortedTimeAndNamePopup$$Lambda$2", "onClick",
                "onClick(Landroid/view/View;)V");
        SortedTimeAndNamePopup.access$2000(popup, v);
    }
}
