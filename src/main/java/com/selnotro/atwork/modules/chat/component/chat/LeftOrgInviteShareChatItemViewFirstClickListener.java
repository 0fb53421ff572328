/*
 * Turns taps on a LeftOrgInviteShareChatItemView into a MobileDispatcher report, followed by a
 * call to the item view's onClick.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class LeftOrgInviteShareChatItemViewFirstClickListener implements View.OnClickListener{

    /**
     * 持有的itemView实体
     */
    private final LeftOrgInviteShareChatItemView itemView;

    private LeftOrgInviteShareChatItemViewFirstClickListener(LeftOrgInviteShareChatItemView itemView) {
        this.itemView = itemView;
    }

    /**
     * Returns a fresh listener per call, bound to the passed item view. The constructor is
     * private, so instances come only from here.
     */
    public static View.OnClickListener create(LeftOrgInviteShareChatItemView itemView) {
        return new LeftOrgInviteShareChatItemViewFirstClickListener(itemView);
    }


    @Override
    public void onClick(View view) {
        // The list holds exactly one element, the tapped view, and that list is what
        // monitorListener receives.
        List<Object> list = new ArrayList<>();
        list.add(view);
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/chat/component/chat/LeftOrgInviteShareChatItemView$$Lambda$1", "onClick",
                "onClick(Landroid/view/View;)V");
        itemView.onClick(view);
    }
}
