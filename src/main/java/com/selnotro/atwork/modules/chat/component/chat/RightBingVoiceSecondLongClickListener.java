/*
 * Long-click listener bound to one RightBingVoiceChatItemView: each long click is reported to
 * MobileDispatcher.monitorListener, then handled by RightBingVoiceChatItemView.onSecondLongClick.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class RightBingVoiceSecondLongClickListener implements View.OnLongClickListener {
    private final RightBingVoiceChatItemView itemView;

    private RightBingVoiceSecondLongClickListener(RightBingVoiceChatItemView rightBingVoiceChatItemView) {
        this.itemView = rightBingVoiceChatItemView;
    }

    public static View.OnLongClickListener create(RightBingVoiceChatItemView rightBingVoiceChatItemView) {
        return new RightBingVoiceSecondLongClickListener(rightBingVoiceChatItemView);
    }

    @Override // android.view.View.OnLongClickListener
    public boolean onLongClick(View view) {
        // A new one-element list holding the pressed view is built per event and passed with
        // constant class, method and descriptor strings.
        List<Object> trackList = new ArrayList<>();
        trackList.add(view);
        MobileDispatcher.monitorListener(trackList, "com/selnotro/atwork/modules/chat/component/chat/RightBingVoiceChatItemView$$Lambda$6", "onLongClick", "onLongClick(Landroid/view/View;)Z");
        // The handler's boolean goes back to Android unchanged, so onSecondLongClick alone decides
        // whether the long click counts as consumed.
        return RightBingVoiceChatItemView.onSecondLongClick(this.itemView, view);
    }
}
