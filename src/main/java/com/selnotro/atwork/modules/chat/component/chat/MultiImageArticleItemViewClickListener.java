/*
 * Reports clicks on a MultiImageArticleItemView to MobileDispatcher and then hands them to the
 * item view's onClick.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class MultiImageArticleItemViewClickListener implements View.OnClickListener{


    /**
     * 持有的itemView实体
     */
    private final MultiImageArticleItemView itemView;

    private MultiImageArticleItemViewClickListener(MultiImageArticleItemView itemView) {
        this.itemView = itemView;
    }


    /**
     * Returns a new listener per call. The concrete class stays hidden behind
     * View.OnClickListener.
     */
    public static View.OnClickListener create(MultiImageArticleItemView itemView) {
        return new MultiImageArticleItemViewClickListener(itemView);
    }


    @Override
    public void onClick(View v) {
        List<Object> list = new ArrayList<>();
        list.add(v);
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/chat/component/chat/MultiImageArticleItemView$$Lambda$1", "onClick",
                "onClick(Landroid/view/View;)V");
        // Delegation comes after the report, so if the monitor call throws, onClick does not run.
        itemView.onClick(v);
    }
}
