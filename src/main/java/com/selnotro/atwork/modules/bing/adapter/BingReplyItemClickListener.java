/*
 * Handles clicks on one reply row. Each click first passes the view to
 * MobileDispatcher.monitorListener, then hands the adapter, the row's holder and the clicked view
 * to BingReplyListAdapter.access$2000, so the click behaviour itself lives in that adapter.
 */
package com.selnotro.atwork.modules.bing.adapter;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class BingReplyItemClickListener implements View.OnClickListener {
    private final BingReplyListAdapter adapter;
    private final BingReplyListAdapter.ReplyItemViewHolder holder;

    private BingReplyItemClickListener(BingReplyListAdapter adapter, BingReplyListAdapter.ReplyItemViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    /**
     * The private constructor makes this the only way to build one, and it pairs the listener with
     * exactly one adapter and one holder.
     */
    public static View.OnClickListener create(BingReplyListAdapter adapter, BingReplyListAdapter.ReplyItemViewHolder holder) {
        return new BingReplyItemClickListener(adapter, holder);
    }

    @Override
    public void onClick(View v) {
        List<Object> list = new ArrayList<>();
        list.add(v);
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/bing/adapter/BingReplyListAdapter$$Lambda$1", "onClick",
                "onClick(Landroid/view/View;)V");
        // The view is passed along so the adapter can tell which child of the row was clicked.
        BingReplyListAdapter.access$2000(adapter, holder, v);
    }
}
