/*
 * Click handler for a LeftESpaceChatItemView. Each click is reported to the monitoring agent, then
 * passed with the bound item view to the view's static access$1900 method.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class LeftESpaceChatItemClickListener implements View.OnClickListener {

    private final LeftESpaceChatItemView itemView;

    private LeftESpaceChatItemClickListener(LeftESpaceChatItemView view) {

        this.itemView = view;
    }

    /**
     * Each call returns a new listener tied to the given view; callers see only the
     * View.OnClickListener type.
     */
    public static View.OnClickListener create(LeftESpaceChatItemView view) {
        return new LeftESpaceChatItemClickListener(view);
    }

    @Override
    public void onClick(View view) {
        // report the event to the monitoring agent
        List<Object> list = new ArrayList<>();
        list.add(view);
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/chat/component/chat/LeftESpaceChatItemView$$Lambda$1", "onClick",
                "onClick(Landroid/view/View;)V");
        // Reporting comes first, so the click is recorded even when access$1900 throws.
        LeftESpaceChatItemView.access$1900(itemView, view);
    }
}
