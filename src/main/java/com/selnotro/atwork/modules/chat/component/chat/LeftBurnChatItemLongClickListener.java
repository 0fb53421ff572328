/*
 * Long-click handler for a LeftBurnChatItemView. It reports each long click to the monitoring
 * agent, then returns what the static onBurnLongClick returns for the item view and the pressed
 * view.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class LeftBurnChatItemLongClickListener implements View.OnLongClickListener {

    private final LeftBurnChatItemView itemView;

    private LeftBurnChatItemLongClickListener(LeftBurnChatItemView view) {

        this.itemView = view;
    }

    public static View.OnLongClickListener create(LeftBurnChatItemView view) {
        return new LeftBurnChatItemLongClickListener(view);
    }

    @Override
    public boolean onLongClick(View view) {
        // report the event to the monitoring agent
        List<Object> list = new ArrayList<>();
        list.add(view);
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/chat/component/chat/LeftBurnChatItemView$$Lambda$2", "onLongClick",
                "onLongClick(Landroid/view/View;)Z");
        // A true result means the long click is consumed, so Android does not also deliver a
        // click.
        return LeftBurnChatItemView.onBurnLongClick(itemView, view);
    }
}
