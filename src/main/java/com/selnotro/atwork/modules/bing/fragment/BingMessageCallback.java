/*
 * ReSendListener bound to one BingDetailFragment. Each resend request passes the PostMessage to
 * BingDetailFragment.onResend together with that fragment.
 */
package com.selnotro.atwork.modules.bing.fragment;

import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;
import com.selnotro.atwork.listener.ReSendListener;

final class BingMessageCallback implements ReSendListener {
    private final BingDetailFragment arg$1;

    private BingMessageCallback(BingDetailFragment bingDetailFragment) {
        this.arg$1 = bingDetailFragment;
    }

    /**
     * Each call builds a new listener, which holds the fragment strongly while it is referenced.
     */
    public static ReSendListener get$Lambda(BingDetailFragment bingDetailFragment) {
        return new BingMessageCallback(bingDetailFragment);
    }

    @Override
    public void onResend(PostMessage postMessage) {
        BingDetailFragment.onResend(this.arg$1, postMessage);
    }
}
