/*
 * Click handler for a LeftBusinessCardShareChatItemView. create binds the item view, and each
 * click is reported to the monitoring agent before the static onCardClick receives the item view
 * and the clicked view.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class LeftBusinessCardShareChatItemClickListener implements View.OnClickListener {

    private final LeftBusinessCardShareChatItemView itemView;

    private LeftBusinessCardShareChatItemClickListener(LeftBusinessCardShareChatItemView view) {

        this.itemView = view;
    }

    public static View.OnClickListener create(LeftBusinessCardShareChatItemView view) {
        return new LeftBusinessCardShareChatItemClickListener(view);
    }

    @Override
    public void onClick(View view) {
        // report the event to the monitoring agent
        List<Object> list = new ArrayList<>();
        list.add(view);
        // The list carries only the clicked view; the strings give the reported class, the method
        // name and its JVM descriptor.
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/chat/component/chat/LeftBusinessCardShareChatItemView$$Lambda$1",
                "onClick", "onClick(Landroid/view/View;)V");
        LeftBusinessCardShareChatItemView.onCardClick(itemView, view);
    }
}
