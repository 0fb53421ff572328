/*
 * Click listener that reports the clicked view to MobileDispatcher.monitorListener, then calls
 * onClickItem on its LeftBingVoiceChatItemView, the same target as LeftBingVoiceClickListener.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Second click handler for LeftBingVoiceChatItemView, forwarding to onClickItem.
 */
final class LeftBingVoiceSecondClickListener implements View.OnClickListener {

    private final LeftBingVoiceChatItemView leftBingVoiceView;

    private LeftBingVoiceSecondClickListener(LeftBingVoiceChatItemView leftBingVoiceView) {
        this.leftBingVoiceView = leftBingVoiceView;
    }

    /**
     * This is the only way to create an instance, because the constructor is private.
     */
    public static View.OnClickListener create(LeftBingVoiceChatItemView leftBingVoiceView) {
        return new LeftBingVoiceSecondClickListener(leftBingVoiceView);
    }

    @Override
    public void onClick(View view) {
        List<Object> list = new ArrayList<>();
        list.add(view);
        // The strings differ from LeftBingVoiceClickListener's only in the listener-class name,
        // and onClickItem ignores which view was clicked.
        MobileDispatcher.monitorListener(list, "com/selnotro/atwork/modules/chat/component/chat/LeftBingVoiceChatItemView$$Lambda$2", "onClick", "onClick(Landroid/view/View;)V");
        leftBingVoiceView.onClickItem();
    }
}
