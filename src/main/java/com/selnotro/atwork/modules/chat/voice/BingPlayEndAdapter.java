/*
 * Handles the end of the end sound that follows a PlayMessageTask clip. It frees the player that
 * played that sound, then tells the optional bing listener which message finished.
 */
package com.selnotro.atwork.modules.chat.voice;

import android.media.MediaPlayer;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.AudioMessage;
import com.selnotro.atwork.modules.bing.listener.BingVoicePlayListener;

final class BingPlayEndAdapter implements VoiceRecorder.PlayEndListener {
    private final BingVoicePlayListener bingCallback;
    private final AudioMessage message;

    private BingPlayEndAdapter(BingVoicePlayListener bingCallback, AudioMessage message) {
        this.bingCallback = bingCallback;
        this.message = message;
    }

    static VoiceRecorder.PlayEndListener create(BingVoicePlayListener bingCallback, AudioMessage message) {
        return new BingPlayEndAdapter(bingCallback, message);
    }

    @Override
    public void onPlayEnd(MediaPlayer curPlayer) {
        // The player is reset and then released. It must not be used after this, so the listener
        // runs last.
        curPlayer.reset();
        curPlayer.release();
        if (bingCallback != null) {
            bingCallback.onFinish(message);
        }
    }
}
