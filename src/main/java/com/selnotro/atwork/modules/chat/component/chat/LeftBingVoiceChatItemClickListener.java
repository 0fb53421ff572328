/*
 * Click handler for a LeftBingVoiceChatItemView. Each click is first reported to the monitoring
 * agent with the view and a fixed class, method and signature, then forwarded to the item view's
 * onClickItem.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class LeftBingVoiceChatItemClickListener implements View.OnClickListener {

    private final LeftBingVoiceChatItemView itemView;

    private LeftBingVoiceChatItemClickListener(LeftBingVoiceChatItemView view) {

        this.itemView = view;
    }

    public static View.OnClickListener create(LeftBingVoiceChatItemView view) {
        return new LeftBingVoiceChatItemClickListener(view);
    }

    @Override
    public void onClick(View view) {
        // report the event to the monitoring agent
        List<Object> list = new ArrayList<>();
        list.add(view);
        // Reporting comes before forwarding, so the click is recorded even if onClickItem throws.
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/chat/component/chat/LeftBingVoiceChatItemView$$Lambda$3", "onClick",
                "onClick(Landroid/view/View;)V");
        itemView.onClickItem();
    }
}
