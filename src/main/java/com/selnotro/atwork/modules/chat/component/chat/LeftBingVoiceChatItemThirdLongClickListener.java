/*
 * Third long-click handler for LeftBingVoiceChatItemView. Like the others, it records each long
 * click with the monitoring agent and then returns the result of onLongClickItem, differing only
 * in the reported class name.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class LeftBingVoiceChatItemThirdLongClickListener implements View.OnLongClickListener {

    private final LeftBingVoiceChatItemView itemView;

    private LeftBingVoiceChatItemThirdLongClickListener(LeftBingVoiceChatItemView view) {

        this.itemView = view;
    }

    public static View.OnLongClickListener create(LeftBingVoiceChatItemView view) {
        return new LeftBingVoiceChatItemThirdLongClickListener(view);
    }

    @Override
    public boolean onLongClick(View view) {
        // report the event to the monitoring agent
        List<Object> list = new ArrayList<>();
        list.add(view);
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/chat/component/chat/LeftBingVoiceChatItemView$$Lambda$7", "onLongClick",
                "onLongClick(Landroid/view/View;)Z");
        // The returned boolean goes straight back to Android, where true marks the long click as
        // handled.
        return itemView.onLongClickItem();
    }
}
