/*
 * Closes the history popup when its cancel area is tapped, after first reporting the click to
 * MobileDispatcher. PopupMicroVideoHistoryDialog builds one per dialog through create and sets it
 * on the cancel layout.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class CancelClickListener implements View.OnClickListener {
    private final PopupMicroVideoHistoryDialog owner;

    private CancelClickListener(PopupMicroVideoHistoryDialog owner) {
        this.owner = owner;
    }

    public static View.OnClickListener create(PopupMicroVideoHistoryDialog owner) {
        return new CancelClickListener(owner);
    }

    @Override
    public void onClick(View v) {
        // The monitor call takes its arguments as a list, here only the clicked view.
        List<Object> list = new ArrayList<>();
        list.add(v);
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/chat/component/chat/PopupMicroVideoHistoryDialog$$Lambda$3", "onClick",
                "onClick(Landroid/view/View;)V");
        owner.dismiss();
    }
}
