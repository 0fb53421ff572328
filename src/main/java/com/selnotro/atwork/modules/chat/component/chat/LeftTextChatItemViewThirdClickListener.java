/*
 * Reports clicks to MobileDispatcher and then forwards them to
 * LeftTextChatItemView.onReplayLayoutClick.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 文本消息view, 回复点击事件
 *
 */
final class LeftTextChatItemViewThirdClickListener implements View.OnClickListener{


    /**
     * Fixed at construction; this is the item view whose onReplayLayoutClick handles the click.
     */
    private final LeftTextChatItemView itemView;

    private LeftTextChatItemViewThirdClickListener(LeftTextChatItemView itemView) {
        this.itemView = itemView;
    }

    /**
     * Each call creates a new listener instance.
     */
    public static View.OnClickListener create(LeftTextChatItemView itemView) {
        return new LeftTextChatItemViewThirdClickListener(itemView);
    }



    @Override
    public void onClick(View view) {
        // The list carries the clicked view as its single element and is rebuilt on every click.
        List<Object> list = new ArrayList<>();
        list.add(view);
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/chat/component/chat/LeftTextChatItemView$$Lambda$6", "onClick",
                "onClick(Landroid/view/View;)V");
        itemView.onReplayLayoutClick(view);
    }
}
