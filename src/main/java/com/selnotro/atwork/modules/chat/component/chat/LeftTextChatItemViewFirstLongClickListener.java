/*
 * Handles long presses on a LeftTextChatItemView by reporting them to MobileDispatcher and
 * returning the item view's onLongClick result.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * 文本消息view, 长按事件
 */
final class LeftTextChatItemViewFirstLongClickListener implements View.OnLongClickListener {

    /**
     * 持有的itemView实体
     */
    private final LeftTextChatItemView itemView;

    private LeftTextChatItemViewFirstLongClickListener(LeftTextChatItemView itemView) {
        this.itemView = itemView;
    }

    /**
     * Returns a new listener on each call. This one targets onLongClick, while the second and
     * third text long-click listeners target onSecondLongClick and onThirdLongClick.
     */
    public static View.OnLongClickListener create(LeftTextChatItemView itemView) {
        return new LeftTextChatItemViewFirstLongClickListener(itemView);
    }




    @Override
    public boolean onLongClick(View view) {
        List<Object> list = new ArrayList<>();
        list.add(view);
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/chat/component/chat/LeftTextChatItemView$$Lambda$2", "onLongClick",
                "onLongClick(Landroid/view/View;)Z");
        // True tells Android the long press was consumed.
        return itemView.onLongClick(view);
    }
}
