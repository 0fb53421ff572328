/*
 * Click listener for the input view's send action. It reports the tap to
 * MobileDispatcher.monitorListener under fixed strings, then calls ChatDetailInputView.onSendClick
 * with the clicked view.
 */
package com.selnotro.atwork.modules.chat.component;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class ChatDetailInputSendClickListener implements View.OnClickListener {
    private final ChatDetailInputView inputView;

    private ChatDetailInputSendClickListener(ChatDetailInputView inputView) {
        this.inputView = inputView;
    }

    public static View.OnClickListener create(ChatDetailInputView inputView) {
        return new ChatDetailInputSendClickListener(inputView);
    }

    @Override
    public void onClick(View v) {
        // report the click to the Cloudwise monitoring agent
        List<Object> list = new ArrayList<>();
        list.add(v);
        // The report precedes onSendClick, so a tap is recorded even when sending throws; the
        // literal label must be edited by hand if the handler changes.
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/chat/component/ChatDetailInputView$$Lambda$1", "onClick",
                "onClick(Landroid/view/View;)V");
        this.inputView.onSendClick(v);
    }
}
