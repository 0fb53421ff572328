/*
 * Forwards clicks on a MeetingNoticeItemView to its onClick after reporting them to
 * MobileDispatcher.monitorListener.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class MeetingNoticeItemViewClickListener implements View.OnClickListener{


    /**
     * 持有的itemView实体
     */
    private final MeetingNoticeItemView itemView;

    private MeetingNoticeItemViewClickListener(MeetingNoticeItemView itemView) {
        this.itemView = itemView;
    }


    /**
     * Each call builds a new listener bound to the given item view.
     */
    public static View.OnClickListener create(MeetingNoticeItemView itemView) {
        return new MeetingNoticeItemViewClickListener(itemView);
    }


    @Override
    public void onClick(View v) {
        // A one-element list holding the clicked view is built afresh on every click and handed to
        // the monitor before delegation.
        List<Object> list = new ArrayList<>();
        list.add(v);
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/chat/component/chat/MeetingNoticeItemView$$Lambda$1", "onClick",
                "onClick(Landroid/view/View;)V");
        itemView.onClick(v);
    }
}
