/*
 * Long-press listener that reports the pressed view to MobileDispatcher.monitorListener and
 * returns the result of the static RightVoiceChatItemView.onVoiceLongClick for its row view.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class RightVoiceLongClickListener implements View.OnLongClickListener {


    private final RightVoiceChatItemView rightVoiceView;

    private RightVoiceLongClickListener(RightVoiceChatItemView rightVoiceView) {
        this.rightVoiceView = rightVoiceView;
    }

    /**
     * The private constructor makes this factory the sole way to get an instance.
     */
    public static View.OnLongClickListener create(RightVoiceChatItemView rightVoiceView) {
        return new RightVoiceLongClickListener(rightVoiceView);
    }

    @Override
    public boolean onLongClick(View v) {
        List<Object> list = new ArrayList<>();
        list.add(v);
        // Always runs before onVoiceLongClick, whatever that method returns.
        MobileDispatcher.monitorListener(list, "com/selnotro/atwork/modules/chat/component/chat/RightVoiceChatItemView$$Lambda$3","onLongClick","onLongClick(Landroid/view/View;)Z");
        // True consumes the press, and Android then performs no click when the finger lifts.
        return RightVoiceChatItemView.onVoiceLongClick(rightVoiceView, v);
    }
}
