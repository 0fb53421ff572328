/*
 * Click listener holding one SortedTimeAndNamePopup. It reports each click to MobileDispatcher,
 * then hands the popup and the clicked view to SortedTimeAndNamePopup.access$3100.
 */
package com.selnotro.atwork.modules.dropbox.component;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class SortedTimeAndNamePopupClickListener3 implements View.OnClickListener{
    private final SortedTimeAndNamePopup popup;

    private SortedTimeAndNamePopupClickListener3(SortedTimeAndNamePopup popup){
        this.popup = popup;
    }


    /**
     * The constructor is private, so callers use this factory, and the popup stays fixed for the
     * listener's life.
     */
    public static View.OnClickListener create(SortedTimeAndNamePopup popup){
        return new SortedTimeAndNamePopupClickListener3(popup);
    }

    @Override
    public void onClick(View v) {
        List<Object> list = new ArrayList<>();
        list.add(v);
        // The report goes out before the popup handler runs, so it is sent whatever that handler
        // does.
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/dropbox/component/SortedTimeAndNamePopup$$Lambda$4", "onClick",
                "onClick(Landroid/view/View;)V");
        SortedTimeAndNamePopup.access$3100(popup, v);
    }
}
