/*
 * Forwards taps on a LeftVoiceChatItemView to its onClick after reporting them to
 * MobileDispatcher. FirstLongClickListener handles long presses for the same item view type.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * 语音消息view, 点击事件
 */
final class LeftVoiceChatItemViewFirstClickListener implements View.OnClickListener{

    /**
     * 持有的itemView实体
     */
    private final LeftVoiceChatItemView itemView;

    private LeftVoiceChatItemViewFirstClickListener(LeftVoiceChatItemView itemView) {
        this.itemView = itemView;
    }

    /**
     * Returns a new listener per call. The item view is held for the listener's lifetime.
     */
    public static View.OnClickListener create(LeftVoiceChatItemView itemView) {
        return new LeftVoiceChatItemViewFirstClickListener(itemView);

    }
    @Override
    public void onClick(View view) {
        // The report is sent first, so it happens even if onClick throws.
        List<Object> list = new ArrayList<>();
        list.add(view);
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/chat/component/chat/LeftVoiceChatItemView$$Lambda$1", "onClick",
                "onClick(Landroid/view/View;)V");
        itemView.onClick(view);
    }
}
