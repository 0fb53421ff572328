/*
 * Shared, stateless BingFileListener that passes every file status change straight to the static
 * NewBingFragment.onFileStatus. No fragment is captured, so one instance serves all callers.
 */
package com.selnotro.atwork.modules.bing.fragment;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatusInfo;
import com.selnotro.atwork.modules.bing.listener.BingFileListener;

final class BingFileStatusCallback implements BingFileListener {
    private static final BingFileStatusCallback instance = new BingFileStatusCallback();

    private BingFileStatusCallback() {
    }

    public static BingFileListener get$Lambda() {
        return instance;
    }

    @Override
    public void onFileStatusChanged(FileStatusInfo fileStatusInfo) {
        NewBingFragment.onFileStatus(fileStatusInfo);
    }
}
