/*
 * Long-press listener that passes the pressed view, a listener-name string and the JVM descriptor
 * of onLongClick to MobileDispatcher.monitorListener, then returns whatever
 * LeftBingTextChatItemView.onLongClick returns.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Fourth long-press handler for LeftBingTextChatItemView, forwarding to onLongClick.
 */
final class LeftBingTextFourthLongClickListener implements View.OnLongClickListener {

    private final LeftBingTextChatItemView leftBingTextView;

    private LeftBingTextFourthLongClickListener(LeftBingTextChatItemView leftBingTextView) {
        this.leftBingTextView = leftBingTextView;
    }

    public static View.OnLongClickListener create(LeftBingTextChatItemView leftBingTextView) {
        return new LeftBingTextFourthLongClickListener(leftBingTextView);
    }

    @Override
    public boolean onLongClick(View v) {
        List<Object> list = new ArrayList<>();
        list.add(v);
        MobileDispatcher.monitorListener(list, "com/selnotro/atwork/modules/chat/component/chat/LeftBingTextChatItemView$$Lambda$8","onLongClick","onLongClick(Landroid/view/View;)Z");
        // Android treats true as a consumed long press and then skips the click that would follow
        // on release; false lets that click go on.
        return leftBingTextView.onLongClick();
    }
}
