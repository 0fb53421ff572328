/*
 * Click listener that reports the clicked view to MobileDispatcher.monitorListener and then calls
 * the static RightVoiceChatItemView.onVoiceClick, the same target RightVoiceClickListener uses.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class RightVoiceSecondClickListener implements View.OnClickListener {

    private final RightVoiceChatItemView rightVoiceView;

    private RightVoiceSecondClickListener(RightVoiceChatItemView rightVoiceView) {
        this.rightVoiceView = rightVoiceView;
    }

    /**
     * Instances exist only through this factory, since the constructor is private.
     */
    public static View.OnClickListener create(RightVoiceChatItemView rightVoiceView) {
        return new RightVoiceSecondClickListener(rightVoiceView);
    }

    @Override
    public void onClick(View v) {
        List<Object> list = new ArrayList<>();
        list.add(v);
        // The strings differ from RightVoiceClickListener's only in the listener-class name, and
        // both listeners end in the same onVoiceClick call.
        MobileDispatcher.monitorListener(list, "com/selnotro/atwork/modules/chat/component/chat/RightVoiceChatItemView$$Lambda$2","onClick","onClick(Landroid/view/View;)V");
        RightVoiceChatItemView.onVoiceClick(rightVoiceView, v);
    }
}
