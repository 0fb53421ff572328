/*
 * Attachment listener bound to one NewBingFragment. Each clicked BingAttachment goes to
 * NewBingFragment.previewAttachment together with that fragment.
 */
package com.selnotro.atwork.modules.bing.fragment;

import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingAttachment;
import com.selnotro.atwork.modules.bing.listener.BingAttachmentListener;

final class NewBingAttachmentCallback implements BingAttachmentListener {
    private final NewBingFragment arg$1;

    private NewBingAttachmentCallback(NewBingFragment newBingFragment) {
        this.arg$1 = newBingFragment;
    }

    /**
     * Each call builds a new listener, which keeps its fragment reachable for as long as the
     * listener is held.
     */
    public static BingAttachmentListener get$Lambda(NewBingFragment newBingFragment) {
        return new NewBingAttachmentCallback(newBingFragment);
    }

    @Override
    public void onAttachmentClick(BingAttachment bingAttachment) {
        NewBingFragment.previewAttachment(this.arg$1, bingAttachment);
    }
}
