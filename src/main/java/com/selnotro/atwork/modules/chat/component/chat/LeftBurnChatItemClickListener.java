/*
 * Click handler for a LeftBurnChatItemView. It reports each click to the monitoring agent, then
 * calls the view's static onBurnClick with both the bound item view and the clicked view.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class LeftBurnChatItemClickListener implements View.OnClickListener {

    private final LeftBurnChatItemView itemView;

    private LeftBurnChatItemClickListener(LeftBurnChatItemView view) {

        this.itemView = view;
    }

    public static View.OnClickListener create(LeftBurnChatItemView view) {
        return new LeftBurnChatItemClickListener(view);
    }

    @Override
    public void onClick(View view) {
        // report the event to the monitoring agent
        List<Object> list = new ArrayList<>();
        list.add(view);
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/chat/component/chat/LeftBurnChatItemView$$Lambda$1", "onClick",
                "onClick(Landroid/view/View;)V");
        // Both the bound item view and the view Android delivered are passed, since onBurnClick is
        // static and takes the instance explicitly.
        LeftBurnChatItemView.onBurnClick(itemView, view);
    }
}
