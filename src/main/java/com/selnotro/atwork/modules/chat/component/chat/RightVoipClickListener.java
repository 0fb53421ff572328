/*
 * Click listener that reports the clicked view to MobileDispatcher.monitorListener, then passes
 * its RightVoipChatItemView and the clicked view to the static handleClick.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Click handler for RightVoipChatItemView, forwarding to handleClick.
 */
final class RightVoipClickListener implements View.OnClickListener {
    private final RightVoipChatItemView rightVoipView;

    private RightVoipClickListener(RightVoipChatItemView rightVoipView) {
        this.rightVoipView = rightVoipView;
    }

    /**
     * The constructor is private, so this factory is the only way to create an instance, each
     * bound to one row view.
     */
    public static View.OnClickListener create(RightVoipChatItemView rightVoipView) {
        return new RightVoipClickListener(rightVoipView);
    }

    @Override
    public void onClick(View v) {
        List<Object> list = new ArrayList<>();
        list.add(v);
        MobileDispatcher.monitorListener(list, "com/selnotro/atwork/modules/chat/component/chat/RightVoipChatItemView$$Lambda$1","onClick","onClick(Landroid/view/View;)V");
        // handleClick is static, so the captured row view is passed as an argument next to the
        // clicked view.
        RightVoipChatItemView.handleClick(rightVoipView, v);
    }
}
