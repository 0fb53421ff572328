/*
 * Click listener bound to one RightBurnChatItemView: each click hands the view to
 * MobileDispatcher.monitorListener, then calls RightBurnChatItemView.onFirstClick with the stored
 * item view and the clicked view.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class RightBurnFirstClickListener implements View.OnClickListener {
    private final RightBurnChatItemView itemView;

    private RightBurnFirstClickListener(RightBurnChatItemView rightBurnChatItemView) {
        this.itemView = rightBurnChatItemView;
    }

    public static View.OnClickListener create(RightBurnChatItemView rightBurnChatItemView) {
        return new RightBurnFirstClickListener(rightBurnChatItemView);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // The monitor call comes first, so if it throws, onFirstClick is never reached; its
        // strings are constants and do not follow renames of this class.
        List<Object> trackList = new ArrayList<>();
        trackList.add(view);
        MobileDispatcher.monitorListener(trackList, "com/selnotro/atwork/modules/chat/component/chat/RightBurnChatItemView$$Lambda$1", "onClick", "onClick(Landroid/view/View;)V");
        RightBurnChatItemView.onFirstClick(this.itemView, view);
    }
}
