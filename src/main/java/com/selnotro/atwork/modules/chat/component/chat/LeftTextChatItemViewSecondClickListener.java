/*
 * Reports clicks to MobileDispatcher and then passes them to LeftTextChatItemView.onLayoutClick,
 * not to onClick.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 文本消息view, 点击事件
 *
 *
 */
final class LeftTextChatItemViewSecondClickListener implements View.OnClickListener{


    /**
     * Final reference to the item view whose onLayoutClick receives every click this listener
     * handles.
     */
    private final LeftTextChatItemView itemView;

    private LeftTextChatItemViewSecondClickListener(LeftTextChatItemView itemView) {
        this.itemView = itemView;
    }

    /**
     * Builds a separate listener on each call. The private constructor leaves no other way in.
     */
    public static View.OnClickListener create(LeftTextChatItemView itemView) {
        return new LeftTextChatItemViewSecondClickListener(itemView);
    }


    @Override
    public void onClick(View view) {
        List<Object> list = new ArrayList<>();
        list.add(view);
        // The report is sent before onLayoutClick runs.
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/chat/component/chat/LeftTextChatItemView$$Lambda$5", "onClick",
                "onClick(Landroid/view/View;)V");
        itemView.onLayoutClick(view);
    }
}
