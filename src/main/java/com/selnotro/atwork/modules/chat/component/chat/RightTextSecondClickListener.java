/*
 * Click listener that reports the clicked view to MobileDispatcher.monitorListener and then calls
 * RightTextChatItemView.access$3200 with its row view and the clicked view.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class RightTextSecondClickListener implements View.OnClickListener {


    private final RightTextChatItemView rightTextView;

    private RightTextSecondClickListener(RightTextChatItemView rightTextView) {
        this.rightTextView = rightTextView;
    }

    /**
     * The constructor is private, so instances exist only through this factory.
     */
    public static View.OnClickListener create(RightTextChatItemView rightTextView) {
        return new RightTextSecondClickListener(rightTextView);
    }

    @Override
    public void onClick(View v) {
        List<Object> list = new ArrayList<>();
        list.add(v);
        MobileDispatcher.monitorListener(list, "com/selnotro/atwork/modules/chat/component/chat/RightTextChatItemView$$Lambda$5","onClick","onClick(Landroid/view/View;)V");
        // The target is access$3200, not the access$3100 used by RightTextClickListener, even
        // though both are click listeners on the same view type.
        RightTextChatItemView.access$3200(rightTextView, v);
    }
}
