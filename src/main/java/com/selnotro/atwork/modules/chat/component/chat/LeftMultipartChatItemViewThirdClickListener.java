/*
 * Forwards clicks to LeftMultipartChatItemView.onThirdClick after reporting them to
 * MobileDispatcher, with the view wrapped in a single-element list.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * 多文案消息view, 点击事件
 */
final class LeftMultipartChatItemViewThirdClickListener implements View.OnClickListener{

    /**
     * 持有的itemView实体
     */
    private final LeftMultipartChatItemView itemView;

    private LeftMultipartChatItemViewThirdClickListener(LeftMultipartChatItemView itemView) {
        this.itemView = itemView;
    }

    /**
     * Each call yields a separate listener bound to the given item view.
     */
    public static View.OnClickListener create(LeftMultipartChatItemView itemView) {
        return new LeftMultipartChatItemViewThirdClickListener(itemView);
    }


    @Override
    public void onClick(View view) {
        List<Object> list = new ArrayList<>();
        list.add(view);
        // The report comes before delegation, so it is sent even if onThirdClick throws. If the
        // monitor call itself throws, onThirdClick is never reached.
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/chat/component/chat/LeftMultipartChatItemView$$Lambda$5", "onClick",
                "onClick(Landroid/view/View;)V");
        itemView.onThirdClick(view);
    }
}
