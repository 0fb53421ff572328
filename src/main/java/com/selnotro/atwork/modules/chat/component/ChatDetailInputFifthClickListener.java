/*
 * Click listener tied to one ChatDetailInputView. It routes a tap to onFifthClick after reporting
 * the event to MobileDispatcher.monitorListener with a fixed label, method name and JVM method
 * signature.
 */
package com.selnotro.atwork.modules.chat.component;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class ChatDetailInputFifthClickListener implements View.OnClickListener {
    private final ChatDetailInputView inputView;

    private ChatDetailInputFifthClickListener(ChatDetailInputView inputView) {
        this.inputView = inputView;
    }

    public static View.OnClickListener create(ChatDetailInputView inputView) {
        return new ChatDetailInputFifthClickListener(inputView);
    }

    @Override
    public void onClick(View v) {
        // report the click to the Cloudwise monitoring agent
        List<Object> list = new ArrayList<>();
        list.add(v);
        // Reported before the handler runs, so the report goes out even if onFifthClick throws;
        // the literal strings do not follow a rename of the handler.
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/chat/component/ChatDetailInputView$$Lambda$8", "onClick",
                "onClick(Landroid/view/View;)V");
        // The clicked view is passed on so the input view can tell which control fired.
        this.inputView.onFifthClick(v);
    }
}
