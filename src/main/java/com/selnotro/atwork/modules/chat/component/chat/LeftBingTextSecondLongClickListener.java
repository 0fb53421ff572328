/*
 * Long-press listener that sends the pressed view to MobileDispatcher.monitorListener before
 * forwarding, and whose return value is the one LeftBingTextChatItemView.onLongClick produces.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Second long-press handler for LeftBingTextChatItemView, forwarding to onLongClick.
 */
final class LeftBingTextSecondLongClickListener implements View.OnLongClickListener {


    private final LeftBingTextChatItemView leftBingTextView;

    private LeftBingTextSecondLongClickListener(LeftBingTextChatItemView leftBingTextView) {
        this.leftBingTextView = leftBingTextView;
    }

    /**
     * The private constructor makes this the sole way to bind a listener to a view.
     */
    public static View.OnLongClickListener create(LeftBingTextChatItemView leftBingTextView) {
        return new LeftBingTextSecondLongClickListener(leftBingTextView);
    }

    @Override
    public boolean onLongClick(View v) {
        List<Object> list = new ArrayList<>();
        list.add(v);
        // Runs before the forward, so it has already happened even when onLongClick throws or
        // returns false.
        MobileDispatcher.monitorListener(list, "com/selnotro/atwork/modules/chat/component/chat/LeftBingTextChatItemView$$Lambda$6","onLongClick","onLongClick(Landroid/view/View;)Z");
        // Returning true consumes the press, and Android then performs no click on release.
        return leftBingTextView.onLongClick();
    }
}
