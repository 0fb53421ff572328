/*
 * Handles clicks for a LeftMultipartChatItemView by reporting them to MobileDispatcher and then
 * calling onSecondClick rather than onClick.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * 多文案消息view, 点击事件
 */
final class LeftMultipartChatItemViewSecondClickListener implements View.OnClickListener{

    /**
     * 持有的itemView实体
     */
    private final LeftMultipartChatItemView itemView;

    private LeftMultipartChatItemViewSecondClickListener(LeftMultipartChatItemView itemView) {
        this.itemView = itemView;
    }

    /**
     * Each call wraps the item view in a new listener. The caller decides which widget it is
     * attached to.
     */
    public static View.OnClickListener create(LeftMultipartChatItemView itemView) {
        return new LeftMultipartChatItemViewSecondClickListener(itemView);
    }



    @Override
    public void onClick(View view) {
        List<Object> list = new ArrayList<>();
        list.add(view);
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/chat/component/chat/LeftMultipartChatItemView$$Lambda$3", "onClick",
                "onClick(Landroid/view/View;)V");
        // Delegating here instead of to onClick is what separates this listener from the first
        // multipart click listener.
        itemView.onSecondClick(view);
    }
}
