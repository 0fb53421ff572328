/*
 * Long-press listener that reports the pressed view to MobileDispatcher.monitorListener and hands
 * back RightTextChatItemView.access$2900's result for the row view and the pressed view.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class RightTextThirdLongClickListener implements View.OnLongClickListener {


    private final RightTextChatItemView rightTextView;

    private RightTextThirdLongClickListener(RightTextChatItemView rightTextView) {
        this.rightTextView = rightTextView;
    }

    /**
     * The constructor is private, so every instance comes from here, bound to one row view.
     */
    public static View.OnLongClickListener create(RightTextChatItemView rightTextView) {
        return new RightTextThirdLongClickListener(rightTextView);
    }

    @Override
    public boolean onLongClick(View v) {
        List<Object> list = new ArrayList<>();
        list.add(v);
        MobileDispatcher.monitorListener(list, "com/selnotro/atwork/modules/chat/component/chat/RightTextChatItemView$$Lambda$3","onLongClick","onLongClick(Landroid/view/View;)Z");
        // The result is returned unchanged, and Android reads true as a consumed long press that
        // suppresses the following click.
        return RightTextChatItemView.access$2900(rightTextView, v);
    }
}
