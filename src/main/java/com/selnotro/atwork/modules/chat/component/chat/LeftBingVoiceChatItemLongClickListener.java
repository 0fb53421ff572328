/*
 * Long-click handler for a LeftBingVoiceChatItemView that reports each long click to the
 * monitoring agent, then returns whatever onLongClickItem returns.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class LeftBingVoiceChatItemLongClickListener implements View.OnLongClickListener {

    private final LeftBingVoiceChatItemView itemView;

    private LeftBingVoiceChatItemLongClickListener(LeftBingVoiceChatItemView view) {

        this.itemView = view;
    }

    public static View.OnLongClickListener create(LeftBingVoiceChatItemView view) {
        return new LeftBingVoiceChatItemLongClickListener(view);
    }

    @Override
    public boolean onLongClick(View view) {
        // report the event to the monitoring agent
        List<Object> list = new ArrayList<>();
        list.add(view);
        // The reported class name is the only thing that tells this handler's events apart from
        // the other long-click handlers on the same view.
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/chat/component/chat/LeftBingVoiceChatItemView$$Lambda$5", "onLongClick",
                "onLongClick(Landroid/view/View;)Z");
        // Android treats a true return as consuming the long click, so the item view's answer
        // decides whether a normal click follows.
        return itemView.onLongClickItem();
    }
}
