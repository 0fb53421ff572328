/*
 * Long-press listener that reports the pressed view to MobileDispatcher.monitorListener and
 * returns the result of RightTextChatItemView.access$2000 for its row view and that pressed view.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class RightTextSecondLongClickListener implements View.OnLongClickListener {


    private final RightTextChatItemView rightTextView;

    private RightTextSecondLongClickListener(RightTextChatItemView rightTextView) {
        this.rightTextView = rightTextView;
    }

    /**
     * The only way to create an instance; the constructor is private.
     */
    public static View.OnLongClickListener create(RightTextChatItemView rightTextView) {
        return new RightTextSecondLongClickListener(rightTextView);
    }

    @Override
    public boolean onLongClick(View v) {
        List<Object> list = new ArrayList<>();
        list.add(v);
        // Runs before the forward, so it has already run even when access$2000 throws.
        MobileDispatcher.monitorListener(list, "com/selnotro/atwork/modules/chat/component/chat/RightTextChatItemView$$Lambda$2","onLongClick","onLongClick(Landroid/view/View;)Z");
        // True consumes the long press, and Android then skips the click on release.
        return RightTextChatItemView.access$2000(rightTextView, v);
    }
}
