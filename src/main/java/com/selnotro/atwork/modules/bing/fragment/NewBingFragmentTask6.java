package com.selnotro.atwork.modules.bing.fragment;

import com.selnotro.atwork.infrastructure.utils.StringUtil;
import com.selnotro.atwork.modules.chat.listener.VoiceMessageCallback;

/**
 * Playback callback for the recorded clip.
 */
class NewBingFragmentTask6 implements VoiceMessageCallback {

    final BingComposeFragment fragment;

    NewBingFragmentTask6(BingComposeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPlayStart() {

    }

    @Override
    public void onPlayComplete() {
        // The completion may arrive off the main thread, so the view update is posted to it. The
        // view is reset only if a recording still exists, because deleting one already reset it.
        fragment.voiceRecordView.post(() -> {
            if (!StringUtil.isEmpty(fragment.voicePath)) {
                fragment.voiceRecordView.stopPlay();
            }
        });
    }
}
