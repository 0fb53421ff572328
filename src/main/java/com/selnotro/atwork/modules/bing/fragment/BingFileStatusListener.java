/*
 * BingFileListener bound to one BingDetailFragment, handing each status change, together with that
 * fragment, to BingDetailFragment.onFileStatus.
 */
package com.selnotro.atwork.modules.bing.fragment;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatusInfo;
import com.selnotro.atwork.modules.bing.listener.BingFileListener;

final class BingFileStatusListener implements BingFileListener {
    private final BingDetailFragment arg$1;

    private BingFileStatusListener(BingDetailFragment bingDetailFragment) {
        this.arg$1 = bingDetailFragment;
    }

    /**
     * Every call creates a new listener, so two listeners built for the same fragment are distinct
     * objects and are not equal by identity.
     */
    public static BingFileListener get$Lambda(BingDetailFragment bingDetailFragment) {
        return new BingFileStatusListener(bingDetailFragment);
    }

    @Override
    public void onFileStatusChanged(FileStatusInfo fileStatusInfo) {
        BingDetailFragment.onFileStatus(this.arg$1, fileStatusInfo);
    }
}
