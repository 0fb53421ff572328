/*
 * Long-click listener bound to one RightBingTextChatItemView: each long click is reported to
 * MobileDispatcher.monitorListener, then handled by RightBingTextChatItemView.onThirdLongClick.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class RightBingTextThirdLongClickListener implements View.OnLongClickListener {
    private final RightBingTextChatItemView itemView;

    private RightBingTextThirdLongClickListener(RightBingTextChatItemView rightBingTextChatItemView) {
        this.itemView = rightBingTextChatItemView;
    }

    public static View.OnLongClickListener create(RightBingTextChatItemView rightBingTextChatItemView) {
        return new RightBingTextThirdLongClickListener(rightBingTextChatItemView);
    }

    @Override // android.view.View.OnLongClickListener
    public boolean onLongClick(View view) {
        // A new one-element list holding the pressed view is built per event and passed with
        // constant class, method and descriptor strings.
        List<Object> trackList = new ArrayList<>();
        trackList.add(view);
        MobileDispatcher.monitorListener(trackList, "com/selnotro/atwork/modules/chat/component/chat/RightBingTextChatItemView$$Lambda$7", "onLongClick", "onLongClick(Landroid/view/View;)Z");
        // The handler's boolean goes back to Android unchanged, so onThirdLongClick alone decides
        // whether the long click counts as consumed.
        return RightBingTextChatItemView.onThirdLongClick(this.itemView, view);
    }
}
