/*
 * Reply action listener bound to one BingDetailFragment. The int index from the adapter goes
 * unchanged to BingDetailFragment.onReplyLongClick together with that fragment.
 */
package com.selnotro.atwork.modules.bing.fragment;

import com.selnotro.atwork.modules.bing.adapter.BingReplyListAdapter;

final class BingReplyCallback implements BingReplyListAdapter.ReplyActionListener {
    private final BingDetailFragment arg$1;

    private BingReplyCallback(BingDetailFragment bingDetailFragment) {
        this.arg$1 = bingDetailFragment;
    }

    /**
     * Each call creates a new listener, which keeps its fragment reachable while held by the
     * adapter.
     */
    public static BingReplyListAdapter.ReplyActionListener get$Lambda(BingDetailFragment bingDetailFragment) {
        return new BingReplyCallback(bingDetailFragment);
    }

    @Override
    public void onReplyAction(int i) {
        BingDetailFragment.onReplyLongClick(this.arg$1, i);
    }
}
