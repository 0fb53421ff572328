/*
 * Reports long presses to MobileDispatcher and returns the result of
 * LeftTextChatItemView.onThirdLongClick, so Android consumes the press only when that handler
 * returns true.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * 文本消息view, 长按事件
 */
final class LeftTextChatItemViewThirdLongClickListener implements View.OnLongClickListener {


    /**
     * 持有的itemView实体
     */
    private final LeftTextChatItemView itemView;


    private LeftTextChatItemViewThirdLongClickListener(LeftTextChatItemView itemView) {
        this.itemView = itemView;
    }

    /**
     * Creates a fresh listener on each call.
     */
    public static View.OnLongClickListener create(LeftTextChatItemView itemView) {
        return new LeftTextChatItemViewThirdLongClickListener(itemView);
    }

    @Override
    public boolean onLongClick(View view) {
        List<Object> list = new ArrayList<>();
        list.add(view);
        // The Z at the end of the descriptor matches the boolean return.
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/chat/component/chat/LeftTextChatItemView$$Lambda$4", "onLongClick",
                "onLongClick(Landroid/view/View;)Z");
        // The boolean is passed through untouched, and no default is substituted.
        return itemView.onThirdLongClick(view);
    }
}
