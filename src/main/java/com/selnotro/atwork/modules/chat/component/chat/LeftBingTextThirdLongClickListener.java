/*
 * Long-press listener that passes the pressed view to MobileDispatcher.monitorListener and returns
 * the result of LeftBingTextChatItemView.onLongClick to Android.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Third long-press handler for LeftBingTextChatItemView, forwarding to onLongClick.
 */
final class LeftBingTextThirdLongClickListener implements View.OnLongClickListener {


    private final LeftBingTextChatItemView leftBingTextView;

    private LeftBingTextThirdLongClickListener(LeftBingTextChatItemView leftBingTextView) {
        this.leftBingTextView = leftBingTextView;
    }

    /**
     * The private constructor leaves this factory as the only source of instances, each holding
     * one view.
     */
    public static View.OnLongClickListener create(LeftBingTextChatItemView leftBingTextView) {
        return new LeftBingTextThirdLongClickListener(leftBingTextView);
    }

    @Override
    public boolean onLongClick(View v) {
        List<Object> list = new ArrayList<>();
        list.add(v);
        // Always runs before the forward, regardless of what onLongClick later returns.
        MobileDispatcher.monitorListener(list, "com/selnotro/atwork/modules/chat/component/chat/LeftBingTextChatItemView$$Lambda$7","onLongClick","onLongClick(Landroid/view/View;)Z");
        // True marks the long press consumed, so Android then skips the ordinary click on release.
        return leftBingTextView.onLongClick();
    }
}
