/*
 * Click listener that reports the clicked view to MobileDispatcher.monitorListener and then calls
 * the static RightVoiceChatItemView.onVoiceClick with its row view and the clicked view.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class RightVoiceClickListener implements View.OnClickListener {


    private final RightVoiceChatItemView rightVoiceView;

    private RightVoiceClickListener(RightVoiceChatItemView rightVoiceView) {
        this.rightVoiceView = rightVoiceView;
    }

    /**
     * The only entry point, because the constructor is private; the result is typed as the
     * listener interface.
     */
    public static View.OnClickListener create(RightVoiceChatItemView rightVoiceView) {
        return new RightVoiceClickListener(rightVoiceView);
    }

    @Override
    public void onClick(View v) {
        List<Object> list = new ArrayList<>();
        list.add(v);
        MobileDispatcher.monitorListener(list, "com/selnotro/atwork/modules/chat/component/chat/RightVoiceChatItemView$$Lambda$1","onClick","onClick(Landroid/view/View;)V");
        // onVoiceClick is static, so the row view captured at creation is passed explicitly,
        // together with the clicked view.
        RightVoiceChatItemView.onVoiceClick(rightVoiceView, v);
    }
}
