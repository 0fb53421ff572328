/*
 * Bridges MediaPlayer completion to a PlayEndListener, passing on the finished player for the
 * listener to release.
 */
package com.selnotro.atwork.modules.chat.voice;

import android.media.MediaPlayer;

final class CompletionAdapter implements MediaPlayer.OnCompletionListener {

    private final VoiceRecorder.PlayEndListener callback;

    private CompletionAdapter(VoiceRecorder.PlayEndListener callback) {
        this.callback = callback;
    }

    static MediaPlayer.OnCompletionListener create(VoiceRecorder.PlayEndListener callback) {
        return new CompletionAdapter(callback);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The listener is called without a null check, so create needs a non-null one.
        callback.onPlayEnd(mp);
    }
}
