/*
 * Click listener that reports the clicked view to MobileDispatcher.monitorListener and then passes
 * both its RightTextChatItemView and that view to RightTextChatItemView.access$3100.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class RightTextClickListener implements View.OnClickListener {


    private final RightTextChatItemView rightTextView;

    private RightTextClickListener(RightTextChatItemView rightTextView) {
        this.rightTextView = rightTextView;
    }

    /**
     * The private constructor makes this factory the only way to bind a listener to a view.
     */
    public static View.OnClickListener create(RightTextChatItemView rightTextView) {
        return new RightTextClickListener(rightTextView);
    }

    @Override
    public void onClick(View v) {
        List<Object> list = new ArrayList<>();
        list.add(v);
        MobileDispatcher.monitorListener(list, "com/selnotro/atwork/modules/chat/component/chat/RightTextChatItemView$$Lambda$4","onClick","onClick(Landroid/view/View;)V");
        // Unlike the left-side text listeners, the clicked view is passed on here, so the target
        // can tell which child was tapped.
        RightTextChatItemView.access$3100(rightTextView, v);
    }
}
