/*
 * Click listener bound to one RightBingTextChatItemView: each click hands the view to
 * MobileDispatcher.monitorListener, then calls RightBingTextChatItemView.onThirdClick with the
 * stored item view and the clicked view.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class RightBingTextThirdClickListener implements View.OnClickListener {
    private final RightBingTextChatItemView itemView;

    private RightBingTextThirdClickListener(RightBingTextChatItemView rightBingTextChatItemView) {
        this.itemView = rightBingTextChatItemView;
    }

    public static View.OnClickListener create(RightBingTextChatItemView rightBingTextChatItemView) {
        return new RightBingTextThirdClickListener(rightBingTextChatItemView);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // The monitor call comes first, so if it throws, onThirdClick is never reached; its
        // strings are constants and do not follow renames of this class.
        List<Object> trackList = new ArrayList<>();
        trackList.add(view);
        MobileDispatcher.monitorListener(trackList, "com/selnotro/atwork/modules/chat/component/chat/RightBingTextChatItemView$$Lambda$3", "onClick", "onClick(Landroid/view/View;)V");
        RightBingTextChatItemView.onThirdClick(this.itemView, view);
    }
}
