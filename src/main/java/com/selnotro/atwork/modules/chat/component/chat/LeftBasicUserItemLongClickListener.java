/*
 * Long-click listener bound to one LeftBasicUserChatItemView: each long click first hands the
 * pressed view to MobileDispatcher.monitorListener, then delegates to
 * LeftBasicUserChatItemView.onItemLongClick, whose result is returned as this listener's answer.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class LeftBasicUserItemLongClickListener implements View.OnLongClickListener {
    private final LeftBasicUserChatItemView itemView;

    private LeftBasicUserItemLongClickListener(LeftBasicUserChatItemView leftBasicUserChatItemView) {
        this.itemView = leftBasicUserChatItemView;
    }

    public static View.OnLongClickListener create(LeftBasicUserChatItemView leftBasicUserChatItemView) {
        return new LeftBasicUserItemLongClickListener(leftBasicUserChatItemView);
    }

    @Override // android.view.View.OnLongClickListener
    public boolean onLongClick(View view) {
        // A fresh one-element list holding the pressed view is built per event and passed with
        // constant class, method and descriptor strings, which do not change if this class is
        // renamed.
        List<Object> trackList = new ArrayList<>();
        trackList.add(view);
        MobileDispatcher.monitorListener(trackList, "com/selnotro/atwork/modules/chat/component/chat/LeftBasicUserChatItemView$$Lambda$1", "onLongClick", "onLongClick(Landroid/view/View;)Z");
        // Returning the handler's boolean unchanged lets onItemLongClick decide whether Android
        // treats the long click as consumed.
        return LeftBasicUserChatItemView.onItemLongClick(this.itemView, view);
    }
}
