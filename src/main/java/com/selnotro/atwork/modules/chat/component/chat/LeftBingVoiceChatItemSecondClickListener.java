package com.selnotro.atwork.modules.chat.component.chat;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Second click handler for LeftBingVoiceChatItemView. It differs from the first only in the
 * reported class name.
 */
final class LeftBingVoiceChatItemSecondClickListener implements View.OnClickListener {

    private final LeftBingVoiceChatItemView itemView;

    private LeftBingVoiceChatItemSecondClickListener(LeftBingVoiceChatItemView view) {

        this.itemView = view;
    }

    public static View.OnClickListener create(LeftBingVoiceChatItemView view) {
        return new LeftBingVoiceChatItemSecondClickListener(view);
    }

    @Override
    public void onClick(View view) {
        // report the event to the monitoring agent
        List<Object> list = new ArrayList<>();
        list.add(view);
        // These strings are fixed literals, so renaming or moving this class does not change what
        // the agent records.
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/chat/component/chat/LeftBingVoiceChatItemView$$Lambda$4", "onClick",
                "onClick(Landroid/view/View;)V");
        itemView.onClickItem();
    }
}
