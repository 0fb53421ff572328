package com.selnotro.atwork.modules.chat.component;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class ChatSendStatusClickListener implements View.OnClickListener {
    private final ChatSendStatusView statusView;

    private ChatSendStatusClickListener(ChatSendStatusView statusView) {
        this.statusView = statusView;
    }

    public static View.OnClickListener create(ChatSendStatusView statusView) {
        return new ChatSendStatusClickListener(statusView);
    }

    @Override
    public void onClick(View v) {
        // report the click to the Cloudwise monitoring agent
        List<Object> list = new ArrayList<>();
        list.add(v);
        // Reported before the resend runs. The label strings are fixed text, so they do not
        // follow a rename in the view.
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/chat/component/ChatSendStatusView$$Lambda$1", "onClick",
                "onClick(Landroid/view/View;)V");
        this.statusView.reSendListener.reSendMessage(this.statusView.chatPostMessage);
    }
}
