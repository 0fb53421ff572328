/*
 * Handles long presses on a LeftVoiceChatItemView by reporting each one to MobileDispatcher and
 * then returning whatever the item view's onLongClick decides.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 语音消息view, 长按事件
 */
final class FirstLongClickListener implements View.OnLongClickListener{

    /**
     * 持有的itemView实体
     */
    private final LeftVoiceChatItemView itemView;

    private FirstLongClickListener(LeftVoiceChatItemView itemView) {
        this.itemView = itemView;
    }

    /**
     * Creates a fresh listener each time. Nothing is cached or shared between item views.
     */
    public static View.OnLongClickListener create(LeftVoiceChatItemView itemView) {
        return new FirstLongClickListener(itemView);
    }

    @Override
    public boolean onLongClick(View view) {
        List<Object> list = new ArrayList<>();
        list.add(view);
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/chat/component/chat/LeftVoiceChatItemView$$Lambda$2", "onLongClick",
                "onLongClick(Landroid/view/View;)Z");
        // Under Android's contract, true tells the framework the long press was consumed. That
        // value comes unchanged from the item view.
        return itemView.onLongClick(view);
    }
}
