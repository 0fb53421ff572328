/*
 * Click listener bound to one RightBingVoiceChatItemView: each click hands the view to
 * MobileDispatcher.monitorListener, then calls RightBingVoiceChatItemView.onFourthClick with the
 * stored item view and the clicked view.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class RightBingVoiceFourthClickListener implements View.OnClickListener {
    private final RightBingVoiceChatItemView itemView;

    private RightBingVoiceFourthClickListener(RightBingVoiceChatItemView rightBingVoiceChatItemView) {
        this.itemView = rightBingVoiceChatItemView;
    }

    public static View.OnClickListener create(RightBingVoiceChatItemView rightBingVoiceChatItemView) {
        return new RightBingVoiceFourthClickListener(rightBingVoiceChatItemView);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // The monitor call comes first, so if it throws, onFourthClick is never reached; its
        // strings are constants and do not follow renames of this class.
        List<Object> trackList = new ArrayList<>();
        trackList.add(view);
        MobileDispatcher.monitorListener(trackList, "com/selnotro/atwork/modules/chat/component/chat/RightBingVoiceChatItemView$$Lambda$4", "onClick", "onClick(Landroid/view/View;)V");
        RightBingVoiceChatItemView.onFourthClick(this.itemView, view);
    }
}
