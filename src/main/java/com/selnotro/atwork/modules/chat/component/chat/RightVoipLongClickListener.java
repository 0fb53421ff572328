/*
 * Long-press listener that reports the pressed view to MobileDispatcher.monitorListener and
 * returns the result of the static RightVoipChatItemView.handleLongClick.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Long-press handler for RightVoipChatItemView, forwarding to handleLongClick.
 */
final class RightVoipLongClickListener implements View.OnLongClickListener {
    private final RightVoipChatItemView rightVoipView;

    private RightVoipLongClickListener(RightVoipChatItemView rightVoipView) {
        this.rightVoipView = rightVoipView;
    }

    /**
     * Sole way to get an instance, since the constructor is private.
     */
    public static View.OnLongClickListener create(RightVoipChatItemView rightVoipView) {
        return new RightVoipLongClickListener(rightVoipView);
    }

    @Override
    public boolean onLongClick(View v) {
        List<Object> list = new ArrayList<>();
        list.add(v);
        // Runs first, so it has already run even when handleLongClick returns false or throws.
        MobileDispatcher.monitorListener(list, "com/selnotro/atwork/modules/chat/component/chat/RightVoipChatItemView$$Lambda$2","onLongClick","onLongClick(Landroid/view/View;)Z");
        // True consumes the long press, and Android then skips the click that would follow on
        // release.
        return RightVoipChatItemView.handleLongClick(rightVoipView, v);
    }
}
