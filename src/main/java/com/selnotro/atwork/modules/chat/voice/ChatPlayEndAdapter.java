/*
 * Frees the player once the end sound after a PlayFileTask clip completes, then tells the optional
 * chat listener that playback is over.
 */
package com.selnotro.atwork.modules.chat.voice;

import android.media.MediaPlayer;

import com.selnotro.atwork.modules.chat.listener.VoicePlayListener;

final class ChatPlayEndAdapter implements VoiceRecorder.PlayEndListener {
    private final VoicePlayListener callback;

    private ChatPlayEndAdapter(VoicePlayListener callback) {
        this.callback = callback;
    }

    static VoiceRecorder.PlayEndListener create(VoicePlayListener callback) {
        return new ChatPlayEndAdapter(callback);
    }


    @Override
    public void onPlayEnd(MediaPlayer curPlayer) {
        curPlayer.reset();
        curPlayer.release();

        // A null listener is allowed, and the player is released either way.
        if (null != callback) {
            callback.onPlayEnd();
        }
    }
}
