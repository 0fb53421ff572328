/*
 * Click listener that hands the clicked view to MobileDispatcher.monitorListener, then forwards to
 * onContentClick on the LeftBingTextChatItemView captured at creation.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Third click handler for LeftBingTextChatItemView, forwarding to onContentClick.
 */
final class LeftBingTextThirdClickListener implements View.OnClickListener {
    private final LeftBingTextChatItemView leftBingTextView;

    private LeftBingTextThirdClickListener(LeftBingTextChatItemView leftBingTextView) {
        this.leftBingTextView = leftBingTextView;
    }

    /**
     * The only way to obtain an instance, since the constructor is private; the result is typed as
     * the listener interface.
     */
    public static View.OnClickListener create(LeftBingTextChatItemView leftBingTextView) {
        return new LeftBingTextThirdClickListener(leftBingTextView);
    }

    @Override
    public void onClick(View v) {
        List<Object> list = new ArrayList<>();
        list.add(v);
        // The list holds just the clicked view, and the three strings are constants naming a
        // listener class, the method name and its JVM descriptor.
        MobileDispatcher.monitorListener(list, "com/selnotro/atwork/modules/chat/component/chat/LeftBingTextChatItemView$$Lambda$4","onClick","onClick(Landroid/view/View;)V");
        leftBingTextView.onContentClick();
    }
}
