/*
 * Resets the record view's play state when playback ends, posted to the view, and only while a
 * recording path is still set, because delete clears the path and has already reset the view.
 */
package com.selnotro.atwork.modules.bing.fragment;

import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.modules.chat.listener.VoicePlayListener;

class BingComposeVoicePlayListener implements VoicePlayListener {

    final BingComposeFragment fragment;

    BingComposeVoicePlayListener(BingComposeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPlayStart() {

    }

    @Override
    public void onPlayEnd() {
        fragment.voiceRecordView.post(() -> {
            if (!StringUtils.isEmpty(fragment.voicePath)) {
                fragment.voiceRecordView.stopPlay();
            }
        });
    }
}
