/*
 * Reports long presses on a LeftVoipChatItemView to MobileDispatcher and returns the item view's
 * onLongClick verdict, where true tells Android the press was consumed.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * VOIP消息view, 长按事件
 */
final class LeftVoipChatItemViewFirstLongClickListener implements View.OnLongClickListener{


    /**
     * 持有的itemView实体
     */
    private final LeftVoipChatItemView itemView;

    private LeftVoipChatItemViewFirstLongClickListener(LeftVoipChatItemView itemView) {
        this.itemView = itemView;
    }

    /**
     * Returns a separate listener each time; none are shared.
     */
    public static View.OnLongClickListener create(LeftVoipChatItemView itemView) {
        return new LeftVoipChatItemViewFirstLongClickListener(itemView);
    }




    @Override
    public boolean onLongClick(View view) {
        List<Object> list = new ArrayList<>();
        list.add(view);
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/chat/component/chat/LeftVoipChatItemView$$Lambda$2", "onLongClick",
                "onLongClick(Landroid/view/View;)Z");
        // No default is substituted; the item view's boolean is returned as is.
        return itemView.onLongClick(view);
    }
}
