/*
 * Forwards taps on a LeftTextChatItemView to its onClick, after reporting them through
 * MobileDispatcher.monitorListener.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * 文本消息view, 点击事件
 */
final class LeftTextChatItemViewFirstClickListener implements View.OnClickListener {


    /**
     * 持有的itemView实体
     */
    private final LeftTextChatItemView itemView;

    private LeftTextChatItemViewFirstClickListener(LeftTextChatItemView itemView) {
        this.itemView = itemView;
    }

    /**
     * Builds a new listener per call. Other text listeners in this package forward to
     * onLayoutClick, onReplayLayoutClick and one further click handler instead.
     */
    public static View.OnClickListener create(LeftTextChatItemView itemView) {
        return new LeftTextChatItemViewFirstClickListener(itemView);
    }

    @Override
    public void onClick(View view) {
        List<Object> list = new ArrayList<>();
        list.add(view);
        // The tap is reported before the item view handles it, and the void descriptor matches
        // onClick.
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/chat/component/chat/LeftTextChatItemView$$Lambda$1", "onClick",
                "onClick(Landroid/view/View;)V");
        itemView.onClick(view);
    }
}
