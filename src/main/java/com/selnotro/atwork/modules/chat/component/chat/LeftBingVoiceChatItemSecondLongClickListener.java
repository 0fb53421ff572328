/*
 * Reports each long click on a LeftBingVoiceChatItemView to the monitoring agent, then defers to
 * the view's onLongClickItem and returns its result unchanged. create is the only way to build
 * one, since the constructor is private.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Second long-click handler for LeftBingVoiceChatItemView. Only the reported class name differs
 * from the first.
 */
final class LeftBingVoiceChatItemSecondLongClickListener implements View.OnLongClickListener {

    private final LeftBingVoiceChatItemView itemView;

    private LeftBingVoiceChatItemSecondLongClickListener(LeftBingVoiceChatItemView view) {

        this.itemView = view;
    }

    public static View.OnLongClickListener create(LeftBingVoiceChatItemView view) {
        return new LeftBingVoiceChatItemSecondLongClickListener(view);
    }

    @Override
    public boolean onLongClick(View view) {
        // report the event to the monitoring agent
        List<Object> list = new ArrayList<>();
        list.add(view);
        // The agent gets a one-element list holding the pressed view; the three strings name the
        // reported class, the method and its JVM method descriptor.
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/chat/component/chat/LeftBingVoiceChatItemView$$Lambda$6", "onLongClick",
                "onLongClick(Landroid/view/View;)Z");
        // A true result tells Android the long click was consumed.
        return itemView.onLongClickItem();
    }
}
