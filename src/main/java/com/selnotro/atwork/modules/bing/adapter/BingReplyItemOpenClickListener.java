/*
 * Handles an "open" click on a reply row. It reports the view to MobileDispatcher.monitorListener,
 * then calls BingReplyListAdapter.access$2900 with the adapter, the row's holder and the clicked
 * view, where the action itself is carried out.
 */
package com.selnotro.atwork.modules.bing.adapter;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class BingReplyItemOpenClickListener implements View.OnClickListener {
    private final BingReplyListAdapter adapter;
    private final BingReplyListAdapter.ReplyItemViewHolder holder;

    private BingReplyItemOpenClickListener(BingReplyListAdapter adapter, BingReplyListAdapter.ReplyItemViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    /**
     * The private constructor leaves this factory as the only way to build one, tied to one
     * adapter and one holder.
     */
    public static View.OnClickListener create(BingReplyListAdapter adapter, BingReplyListAdapter.ReplyItemViewHolder holder) {
        return new BingReplyItemOpenClickListener(adapter, holder);
    }

    @Override
    public void onClick(View v) {
        List<Object> list = new ArrayList<>();
        list.add(v);
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/bing/adapter/BingReplyListAdapter$$Lambda$2", "onClick",
                "onClick(Landroid/view/View;)V");
        // Nothing is returned, because a plain click has no consumed flag, unlike the long-press
        // listeners.
        BingReplyListAdapter.access$2900(adapter, holder, v);
    }
}
