/*
 * Long-press listener that reports the pressed view to MobileDispatcher.monitorListener and
 * returns what RightTextChatItemView.access$1900 gives for its row view and that pressed view.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class RightTextLongClickListener implements View.OnLongClickListener {


    private final RightTextChatItemView rightTextView;

    private RightTextLongClickListener(RightTextChatItemView rightTextView) {
        this.rightTextView = rightTextView;
    }

    /**
     * Sole factory; the private constructor keeps every instance bound to a single row view.
     */
    public static View.OnLongClickListener create(RightTextChatItemView rightTextView) {
        return new RightTextLongClickListener(rightTextView);
    }

    @Override
    public boolean onLongClick(View v) {
        List<Object> list = new ArrayList<>();
        list.add(v);
        MobileDispatcher.monitorListener(list, "com/selnotro/atwork/modules/chat/component/chat/RightTextChatItemView$$Lambda$1","onLongClick","onLongClick(Landroid/view/View;)Z");
        // The boolean goes straight back to Android: true consumes the press and suppresses the
        // click that would follow.
        return RightTextChatItemView.access$1900(rightTextView,v);
    }
}
