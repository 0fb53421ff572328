/*
 * Long-click handler for a LeftBusinessCardShareChatItemView. It reports each long click to the
 * monitoring agent and returns the result of the static onCardLongClick for the bound item view
 * and the pressed view.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class LeftBusinessCardShareChatItemLongClickListener implements View.OnLongClickListener {

    private final LeftBusinessCardShareChatItemView itemView;

    private LeftBusinessCardShareChatItemLongClickListener(LeftBusinessCardShareChatItemView view) {

        this.itemView = view;
    }

    public static View.OnLongClickListener create(LeftBusinessCardShareChatItemView view) {
        return new LeftBusinessCardShareChatItemLongClickListener(view);
    }

    @Override
    public boolean onLongClick(View view) {
        // report the event to the monitoring agent
        List<Object> list = new ArrayList<>();
        list.add(view);
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/chat/component/chat/LeftBusinessCardShareChatItemView$$Lambda$2",
                "onLongClick", "onLongClick(Landroid/view/View;)Z");
        // Returning true tells Android the long click was handled, so no click follows; false lets
        // the normal click be delivered too.
        return LeftBusinessCardShareChatItemView.onCardLongClick(itemView, view);
    }
}
