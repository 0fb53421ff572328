/*
 * Acts as the plain click handler for a LeftMultipartChatItemView: it reports the tap to
 * MobileDispatcher, then calls the item view's onClick. The sibling click listeners for the same
 * item view type forward to onSecondClick and onThirdClick instead.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * 多文案消息view, 点击事件
 */
final class LeftMultipartChatItemViewFirstClickListener implements View.OnClickListener {

    /**
     * 持有的itemView实体
     */
    private final LeftMultipartChatItemView itemView;

    private LeftMultipartChatItemViewFirstClickListener(LeftMultipartChatItemView itemView) {
        this.itemView = itemView;
    }


    public static View.OnClickListener create(LeftMultipartChatItemView itemView) {
        return new LeftMultipartChatItemViewFirstClickListener(itemView);
    }


    @Override
    public void onClick(View view) {
        List<Object> list = new ArrayList<>();
        list.add(view);
        // The method name and descriptor match those of the second and third multipart click
        // listeners. Only the class-path label, with its suffix number, tells this report apart.
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/chat/component/chat/LeftMultipartChatItemView$$Lambda$1", "onClick",
                "onClick(Landroid/view/View;)V");
        itemView.onClick(view);
    }
}
