/*
 * Handles long presses on one reply row. It reports the view to MobileDispatcher.monitorListener,
 * then returns whatever BingReplyListAdapter.access$3100 returns for the adapter, the row's holder
 * and the view.
 */
package com.selnotro.atwork.modules.bing.adapter;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class BingReplyItemLongClickListener implements View.OnLongClickListener {
    private final BingReplyListAdapter adapter;
    private final BingReplyListAdapter.ReplyItemViewHolder holder;

    private BingReplyItemLongClickListener(BingReplyListAdapter adapter, BingReplyListAdapter.ReplyItemViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    /**
     * The only way to build one, since the constructor is private; each instance is tied to one
     * adapter and holder.
     */
    public static View.OnLongClickListener create(BingReplyListAdapter adapter, BingReplyListAdapter.ReplyItemViewHolder holder) {
        return new BingReplyItemLongClickListener(adapter, holder);
    }

    @Override
    public boolean onLongClick(View v) {
        List<Object> list = new ArrayList<>();
        list.add(v);
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/bing/adapter/BingReplyListAdapter$$Lambda$3", "onLongClick",
                "onLongClick(Landroid/view/View;)Z");
        // The returned boolean tells Android whether the long press was consumed; true stops the
        // click that would otherwise follow.
        return BingReplyListAdapter.access$3100(adapter, holder, v);
    }
}
