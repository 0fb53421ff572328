/*
 * Reports taps on a LeftVoipChatItemView to MobileDispatcher, then forwards them to the item
 * view's onClick.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class LeftVoipChatItemViewFirstClickListener implements View.OnClickListener{

    /**
     * 持有的itemView实体
     */
    private final LeftVoipChatItemView itemView;

    private LeftVoipChatItemViewFirstClickListener(LeftVoipChatItemView itemView) {
        this.itemView = itemView;
    }

    /**
     * Creates a new listener per call. The private constructor makes this the only way to get one.
     */
    public static View.OnClickListener create(LeftVoipChatItemView itemView) {
        return new LeftVoipChatItemViewFirstClickListener(itemView);
    }


    @Override
    public void onClick(View view) {
        List<Object> list = new ArrayList<>();
        list.add(view);
        // The void descriptor matches onClick, which returns nothing.
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/chat/component/chat/LeftVoipChatItemView$$Lambda$1", "onClick",
                "onClick(Landroid/view/View;)V");
        // Runs only after the report has been made.
        itemView.onClick(view);
    }
}
