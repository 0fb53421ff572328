/*
 * Reports each tap on a LeftRedEnvelopeChatItemView to MobileDispatcher and then forwards it to
 * the item view's onClick.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * 红包消息view, 点击事件
 */
final class LeftRedEnvelopeChatItemViewFirstClickListener implements View.OnClickListener{

    /**
     * 持有的itemView实体
     */
    private final LeftRedEnvelopeChatItemView itemView;

    private LeftRedEnvelopeChatItemViewFirstClickListener(LeftRedEnvelopeChatItemView itemView) {
        this.itemView = itemView;
    }

    /**
     * Returns a newly built listener bound to the given item view. The concrete type stays hidden
     * behind View.OnClickListener.
     */
    public static View.OnClickListener create(LeftRedEnvelopeChatItemView itemView) {
        return new LeftRedEnvelopeChatItemViewFirstClickListener(itemView);
    }


    @Override
    public void onClick(View view) {
        List<Object> list = new ArrayList<>();
        list.add(view);
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/chat/component/chat/LeftRedEnvelopeChatItemView$$Lambda$1", "onClick",
                "onClick(Landroid/view/View;)V");
        // Runs after the report, so an exception here comes after the monitor call has already
        // been made.
        itemView.onClick(view);
    }
}
