/*
 * Reports long presses on a LeftRedEnvelopeChatItemView to MobileDispatcher and returns the result
 * of the item view's onLongClick. Android reads that result as whether the press was consumed.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * 红包消息view, 长按事件
 */
final class LeftRedEnvelopeChatItemViewFirstLongClickListener implements View.OnLongClickListener {

    /**
     * 持有的itemView实体
     */
    private final LeftRedEnvelopeChatItemView itemView;

    private LeftRedEnvelopeChatItemViewFirstLongClickListener(LeftRedEnvelopeChatItemView itemView) {
        this.itemView = itemView;
    }

    /**
     * Each call produces a separate listener. The private constructor makes this the only entry
     * point.
     */
    public static View.OnLongClickListener create(LeftRedEnvelopeChatItemView itemView) {
        return new LeftRedEnvelopeChatItemViewFirstLongClickListener(itemView);
    }

    @Override
    public boolean onLongClick(View view) {
        // A new one-element list per long press keeps each report independent of earlier ones.
        List<Object> list = new ArrayList<>();
        list.add(view);
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/chat/component/chat/LeftRedEnvelopeChatItemView$$Lambda$2",
                "onLongClick", "onLongClick(Landroid/view/View;)Z");
        return itemView.onLongClick(view);
    }
}
