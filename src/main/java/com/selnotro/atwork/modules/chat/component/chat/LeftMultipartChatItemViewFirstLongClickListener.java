/*
 * Reports long presses on a LeftMultipartChatItemView to MobileDispatcher and passes the item
 * view's onLongClick result back to Android, where true marks the press as consumed.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * 多文案消息view, 长按事件
 */
final class LeftMultipartChatItemViewFirstLongClickListener implements View.OnLongClickListener {

    /**
     * 持有的itemView实体
     */
    private final LeftMultipartChatItemView itemView;

    private LeftMultipartChatItemViewFirstLongClickListener(LeftMultipartChatItemView itemView) {
        this.itemView = itemView;
    }

    /**
     * Returns a new listener per call. The private constructor keeps construction behind this
     * factory.
     */
    public static View.OnLongClickListener create(LeftMultipartChatItemView itemView) {
        return new LeftMultipartChatItemViewFirstLongClickListener(itemView);
    }

    @Override
    public boolean onLongClick(View view) {
        List<Object> list = new ArrayList<>();
        list.add(view);
        // The descriptor ends in Z because the monitored method returns boolean, unlike the V used
        // by the click listeners.
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/chat/component/chat/LeftMultipartChatItemView$$Lambda$2", "onLongClick",
                "onLongClick(Landroid/view/View;)Z");
        return itemView.onLongClick(view);
    }
}
