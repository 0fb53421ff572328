/*
 * Forwards taps on a BasicUserChatItemView to that view's onClick, after first reporting each tap
 * to the MobileDispatcher monitor.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class BasicUserChatItemViewClickListener implements View.OnClickListener{

    /**
     * 持有的itemView实体
     */
    private final BasicUserChatItemView itemView;


    private BasicUserChatItemViewClickListener(BasicUserChatItemView itemView) {
        this.itemView = itemView;
    }

    /**
     * Returns a new listener on each call. The constructor is private, so this is how callers bind
     * one to an item view.
     */
    public static View.OnClickListener create(BasicUserChatItemView itemView) {
        return new BasicUserChatItemViewClickListener(itemView);
    }

    @Override
    public void onClick(View view) {
        List<Object> list = new ArrayList<>();
        list.add(view);
        // The report is sent before delegation, so a tap is recorded even when the item view's
        // handler throws.
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/chat/component/chat/BasicUserChatItemView$$Lambda$2", "onClick",
                "onClick(Landroid/view/View;)V");
        itemView.onClick(view);
    }
}
