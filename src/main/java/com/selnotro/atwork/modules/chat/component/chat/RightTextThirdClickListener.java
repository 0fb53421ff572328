/*
 * Click listener that reports the clicked view to MobileDispatcher.monitorListener, then calls
 * RightTextChatItemView.access$3300 with the captured row view and the clicked view.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class RightTextThirdClickListener implements View.OnClickListener {


    private final RightTextChatItemView rightTextView;

    private RightTextThirdClickListener(RightTextChatItemView rightTextView) {
        this.rightTextView = rightTextView;
    }

    /**
     * The private constructor leaves this factory as the sole way to bind one to a view.
     */
    public static View.OnClickListener create(RightTextChatItemView rightTextView) {
        return new RightTextThirdClickListener(rightTextView);
    }

    @Override
    public void onClick(View v) {
        List<Object> list = new ArrayList<>();
        list.add(v);
        MobileDispatcher.monitorListener(list, "com/selnotro/atwork/modules/chat/component/chat/RightTextChatItemView$$Lambda$6","onClick","onClick(Landroid/view/View;)V");
        // Each of the three right-text click listeners calls a different access method:
        // access$3100, access$3200 and here access$3300.
        RightTextChatItemView.access$3300(rightTextView, v);
    }
}
