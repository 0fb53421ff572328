/*
 * Reports clicks to MobileDispatcher and then hands them to a dedicated handler on
 * LeftTextChatItemView rather than to its onClick.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 文本消息view, review点击事件
 */
final class LeftTextChatItemViewFourthClickListener implements View.OnClickListener{


    /**
     * Set once in the constructor and never reassigned. It keeps a reference to the item view for
     * as long as the listener itself is reachable.
     */
    private final LeftTextChatItemView itemView;

    private LeftTextChatItemViewFourthClickListener(LeftTextChatItemView itemView) {
        this.itemView = itemView;
    }

    /**
     * Each call returns a new instance.
     */
    public static View.OnClickListener create(LeftTextChatItemView itemView) {
        return new LeftTextChatItemViewFourthClickListener(itemView);
    }


    @Override
    public void onClick(View view) {
        List<Object> list = new ArrayList<>();
        list.add(view);
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/chat/component/chat/LeftTextChatItemView$$Lambda$7", "onClick",
                "onClick(Landroid/view/View;)V");
        itemView.onReviewClick(view);
    }
}
