/*
 * Reports long presses on a LeftOrgInviteShareChatItemView to MobileDispatcher, then lets the item
 * view's onLongClick decide whether Android treats the press as consumed.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * 组织邀请分享消息view, 长按事件
 */
final class LeftOrgInviteShareChatItemViewFirstLongClickListener implements View.OnLongClickListener{


    /**
     * 持有的itemView实体
     */
    private final LeftOrgInviteShareChatItemView itemView;

    private LeftOrgInviteShareChatItemViewFirstLongClickListener(LeftOrgInviteShareChatItemView itemView) {
        this.itemView = itemView;
    }

    /**
     * Creates a new listener each time it is called. None are reused across item views.
     */
    public static View.OnLongClickListener create(LeftOrgInviteShareChatItemView itemView) {
        return new LeftOrgInviteShareChatItemViewFirstLongClickListener(itemView);
    }




    @Override
    public boolean onLongClick(View view) {
        List<Object> list = new ArrayList<>();
        list.add(view);
        // The labels give the class path, the method name and a JVM descriptor whose Z marks the
        // boolean return of onLongClick.
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/chat/component/chat/LeftOrgInviteShareChatItemView$$Lambda$2",
                "onLongClick", "onLongClick(Landroid/view/View;)Z");
        return itemView.onLongClick(view);
    }
}
