/*
 * Reports each long press on its view to MobileDispatcher.monitorListener, then lets
 * LeftBingTextChatItemView.onLongClick decide whether the press is consumed.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * First long-press handler for LeftBingTextChatItemView, forwarding to onLongClick.
 */
final class LeftBingTextLongClickListener implements View.OnLongClickListener {


    /**
     * A strong reference held for the listener's whole lifetime, so the view stays reachable as
     * long as this listener does.
     */
    private final LeftBingTextChatItemView leftBingTextView;

    private LeftBingTextLongClickListener(LeftBingTextChatItemView leftBingTextView) {
        this.leftBingTextView = leftBingTextView;
    }

    public static View.OnLongClickListener create(LeftBingTextChatItemView leftBingTextView) {
        return new LeftBingTextLongClickListener(leftBingTextView);
    }

    @Override
    public boolean onLongClick(View v) {
        List<Object> list = new ArrayList<>();
        list.add(v);
        MobileDispatcher.monitorListener(list, "com/selnotro/atwork/modules/chat/component/chat/LeftBingTextChatItemView$$Lambda$5","onLongClick","onLongClick(Landroid/view/View;)Z");
        // The boolean goes straight back to Android, where true suppresses the click that would
        // otherwise follow the long press.
        return leftBingTextView.onLongClick();
    }
}
