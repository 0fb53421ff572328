/*
 * Routes clicks on a LeftMicroVideoChatItemView to its onClick, after passing the clicked view,
 * wrapped in a one-element list, to MobileDispatcher.monitorListener.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * 微视频消息view, 点击事件
 */
final class LeftMicroVideoClickListener implements View.OnClickListener{

    /**
     * 持有的itemView实体
     */
    private final LeftMicroVideoChatItemView itemView;

    private LeftMicroVideoClickListener(LeftMicroVideoChatItemView itemView) {
        this.itemView = itemView;
    }

    /**
     * Each call returns a new instance tied to the given item view. The concrete class stays
     * hidden behind View.OnClickListener.
     */
    public static View.OnClickListener create(LeftMicroVideoChatItemView itemView) {
        return new LeftMicroVideoClickListener(itemView);

    }
    @Override
    public void onClick(View view) {
        // A new list is built on every click, so no state carries over between taps.
        List<Object> list = new ArrayList<>();
        list.add(view);
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/chat/component/chat/LeftMicroVideoChatItemView$$Lambda$2", "onClick",
                "onClick(Landroid/view/View;)V");
        itemView.onClick(view);
    }
}
