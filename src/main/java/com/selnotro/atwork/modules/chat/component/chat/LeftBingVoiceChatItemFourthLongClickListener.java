package com.selnotro.atwork.modules.chat.component.chat;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Fourth long-click handler for LeftBingVoiceChatItemView. Only the reported class name sets it
 * apart from the others.
 */
final class LeftBingVoiceChatItemFourthLongClickListener implements View.OnLongClickListener {

    private final LeftBingVoiceChatItemView itemView;

    private LeftBingVoiceChatItemFourthLongClickListener(LeftBingVoiceChatItemView view) {

        this.itemView = view;
    }

    public static View.OnLongClickListener create(LeftBingVoiceChatItemView view) {
        return new LeftBingVoiceChatItemFourthLongClickListener(view);
    }

    @Override
    public boolean onLongClick(View view) {
        // report the event to the monitoring agent
        List<Object> list = new ArrayList<>();
        list.add(view);
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/chat/component/chat/LeftBingVoiceChatItemView$$Lambda$8", "onLongClick",
                "onLongClick(Landroid/view/View;)Z");
        // The result is not altered here. A true from the view stops a click from being delivered
        // after the press.
        return itemView.onLongClickItem();
    }
}
