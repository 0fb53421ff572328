/*
 * Reports long presses to MobileDispatcher and answers them with
 * LeftMultipartChatItemView.onSecondLongClick, so this listener's result comes from a different
 * handler than the first multipart long-click listener's.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * 多文案消息view, 长按事件
 */
final class LeftMultipartChatItemViewSecondLongClickListener implements View.OnLongClickListener{

    /**
     * 持有的itemView实体
     */
    private final LeftMultipartChatItemView itemView;

    private LeftMultipartChatItemViewSecondLongClickListener(LeftMultipartChatItemView itemView) {
        this.itemView = itemView;
    }

    /**
     * Returns a new listener on every call. The item view reference stays fixed for the listener's
     * lifetime.
     */
    public static View.OnLongClickListener create(LeftMultipartChatItemView itemView) {
        return new LeftMultipartChatItemViewSecondLongClickListener(itemView);
    }

    @Override
    public boolean onLongClick(View view) {
        List<Object> list = new ArrayList<>();
        list.add(view);
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/chat/component/chat/LeftMultipartChatItemView$$Lambda$4", "onLongClick",
                "onLongClick(Landroid/view/View;)Z");
        // The boolean is returned as is; true tells Android the long press was consumed.
        return itemView.onSecondLongClick(view);
    }
}
