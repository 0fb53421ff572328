/*
 * Closes a queued playback that ended normally, once its end sound finishes. The owning
 * PlayQueuedTask frees the player and clears the playing flag, then a broadcast asks for the next
 * voice.
 */
package com.selnotro.atwork.modules.chat.voice;

import android.media.MediaPlayer;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;

final class MessagePlayEndAdapter implements VoiceRecorder.PlayEndListener {

    private final PlayQueuedTask owner;
    private final VoiceChatMessage message;

    private MessagePlayEndAdapter(PlayQueuedTask owner, VoiceChatMessage message) {
        this.owner = owner;
        this.message = message;
    }

    public static VoiceRecorder.PlayEndListener create(PlayQueuedTask owner, VoiceChatMessage message) {
        return new MessagePlayEndAdapter(owner, message);
    }

    @Override
    public void onPlayEnd(MediaPlayer curPlayer) {
        owner.releasePlayer(curPlayer);

        // Passing false skips the immediate chat refresh that is used for an early stop.
        owner.onPlaybackDone(false);

        owner.sendNextBroadcast(message);
    }
}
