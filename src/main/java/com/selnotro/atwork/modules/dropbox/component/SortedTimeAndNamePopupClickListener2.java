/*
 * Click listener holding one SortedTimeAndNamePopup. It reports each click to MobileDispatcher
 * with its own label, then forwards the popup and the view to SortedTimeAndNamePopup.access$2900.
 */
package com.selnotro.atwork.modules.dropbox.component;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class SortedTimeAndNamePopupClickListener2 implements View.OnClickListener{
    private final SortedTimeAndNamePopup popup;

    private SortedTimeAndNamePopupClickListener2(SortedTimeAndNamePopup popup){
        this.popup = popup;
    }


    /**
     * Built only through this factory, because the constructor is private; the popup reference is
     * final.
     */
    public static View.OnClickListener create(SortedTimeAndNamePopup popup){
        return new SortedTimeAndNamePopupClickListener2(popup);
    }

    @Override
    public void onClick(View v) {
        List<Object> list = new ArrayList<>();
        list.add(v);
        // Same single-view report as the sibling listeners; only the label string and the handler
        // called next differ.
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/dropbox/component/SortedTimeAndNamePopup$$Lambda$3", "onClick",
                "onClick(Landroid/view/View;)V");
        SortedTimeAndNamePopup.access$2900(popup, v);
    }
}
