/*
 * Click listener for LeftBingVoiceChatItemView that sends the clicked view to
 * MobileDispatcher.monitorListener before calling the view's onClickItem.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Click handler for LeftBingVoiceChatItemView, forwarding to onClickItem.
 */
final class LeftBingVoiceClickListener implements View.OnClickListener {


    private final LeftBingVoiceChatItemView leftBingVoiceView;

    private LeftBingVoiceClickListener(LeftBingVoiceChatItemView leftBingVoiceView) {
        this.leftBingVoiceView = leftBingVoiceView;
    }

    /**
     * The constructor is private, so each listener comes from this factory and is bound to exactly
     * one voice view.
     */
    public static View.OnClickListener create(LeftBingVoiceChatItemView leftBingVoiceView) {
        return new LeftBingVoiceClickListener(leftBingVoiceView);
    }

    @Override
    public void onClick(View view) {
        List<Object> list = new ArrayList<>();
        list.add(view);
        // The view passed to onClick goes only to this call; onClickItem takes no argument and
        // acts on the captured view.
        MobileDispatcher.monitorListener(list, "com/selnotro/atwork/modules/chat/component/chat/LeftBingVoiceChatItemView$$Lambda$1", "onClick", "onClick(Landroid/view/View;)V");
        leftBingVoiceView.onClickItem();
    }
}
