/*
 * Reports long presses to MobileDispatcher and answers them with
 * LeftTextChatItemView.onSecondLongClick, whose boolean Android reads as whether the press was
 * consumed.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * 文本消息view, 长按事件
 */
final class LeftTextChatItemViewSecondLongClickListener implements View.OnLongClickListener {

    /**
     * 持有的itemView实体
     */
    private final LeftTextChatItemView itemView;

    private LeftTextChatItemViewSecondLongClickListener(LeftTextChatItemView itemView) {
        this.itemView = itemView;
    }

    /**
     * Returns a new listener per call, bound to the given item view.
     */
    public static View.OnLongClickListener create(LeftTextChatItemView itemView) {
        return new LeftTextChatItemViewSecondLongClickListener(itemView);
    }

    @Override
    public boolean onLongClick(View view) {
        List<Object> list = new ArrayList<>();
        list.add(view);
        // Only the class-path label and the delegate set this listener apart from the first and
        // third text long-click listeners.
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/chat/component/chat/LeftTextChatItemView$$Lambda$3", "onLongClick",
                "onLongClick(Landroid/view/View;)Z");
        return itemView.onSecondLongClick(view);
    }
}
