/*
 * Click listener that sends the clicked view to MobileDispatcher.monitorListener and then runs
 * onContentClick on its LeftBingTextChatItemView, the same target as LeftBingTextClickListener.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Second click handler for LeftBingTextChatItemView, forwarding to onContentClick.
 */
final class LeftBingTextSecondClickListener implements View.OnClickListener {


    private final LeftBingTextChatItemView leftBingTextView;

    private LeftBingTextSecondClickListener(LeftBingTextChatItemView leftBingTextView) {
        this.leftBingTextView = leftBingTextView;
    }

    /**
     * The only entry point, because the constructor is private; each call builds a new listener
     * bound to the given view.
     */
    public static View.OnClickListener create(LeftBingTextChatItemView leftBingTextView) {
        return new LeftBingTextSecondClickListener(leftBingTextView);
    }

    @Override
    public void onClick(View v) {
        List<Object> list = new ArrayList<>();
        list.add(v);
        // The string arguments are fixed text naming a listener class, the method name and its JVM
        // descriptor; only the view in the list changes per click.
        MobileDispatcher.monitorListener(list, "com/selnotro/atwork/modules/chat/component/chat/LeftBingTextChatItemView$$Lambda$3","onClick","onClick(Landroid/view/View;)V");
        leftBingTextView.onContentClick();
    }
}
