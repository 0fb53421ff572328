/*
 * Click listener for a chat-info contact item. Each click is first reported to the monitoring
 * agent's MobileDispatcher, then handed with the held ChatInfoContactItemView to
 * ChatInfoContactItemView.onItemClick. Instances come only from create, because the constructor is
 * private.
 */
package com.selnotro.atwork.modules.contact.component;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class ChatInfoContactItemClickListener implements View.OnClickListener {
    private final ChatInfoContactItemView view;

    private ChatInfoContactItemClickListener(ChatInfoContactItemView view) {
        this.view = view;
    }

    public static View.OnClickListener create(ChatInfoContactItemView view) {
        return new ChatInfoContactItemClickListener(view);
    }

    @Override
    public void onClick(View v) {
        //report the click to the monitoring agent
        List<Object> views = new ArrayList<>();
        views.add(v);
        // The class, method and signature strings tell the agent which handler fired, and the
        // report runs before the real handler does.
        MobileDispatcher.monitorListener(views, "com/selnotro/atwork/modules/contact/component/ChatInfoContactItemView$$Lambda$1", "onClick", "onClick(Landroid/view/View;)V");

        ChatInfoContactItemView.onItemClick(view, v);
    }
}
