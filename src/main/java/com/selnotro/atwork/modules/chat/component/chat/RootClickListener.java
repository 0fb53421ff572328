/*
 * Closes the history popup when its root view is tapped, after reporting the click to
 * MobileDispatcher. Because it uses dismissAllowingStateLoss, the popup still closes when the tap
 * comes after state is saved.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class RootClickListener implements View.OnClickListener {
    private final PopupMicroVideoHistoryDialog owner;

    private RootClickListener(PopupMicroVideoHistoryDialog owner) {
        this.owner = owner;
    }

    public static View.OnClickListener create(PopupMicroVideoHistoryDialog owner) {
        return new RootClickListener(owner);
    }

    @Override
    public void onClick(View v) {
        List<Object> list = new ArrayList<>();
        list.add(v);
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/chat/component/chat/PopupMicroVideoHistoryDialog$$Lambda$2", "onClick",
                "onClick(Landroid/view/View;)V");
        owner.dismissAllowingStateLoss();
    }
}
