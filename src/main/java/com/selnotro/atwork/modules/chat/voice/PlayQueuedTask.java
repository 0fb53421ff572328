/*
 * Plays one voice message from a chat list and, when it ends normally, asks for the next one.
 * doInBackground polls the player every 300 ms. It restarts the clip from the start whenever
 * VoiceRecorder.stopRequested is set, and leaves early if the play token changes. A normal end
 * plays the end sound and hands off to MessagePlayEndAdapter, which calls releasePlayer,
 * onPlaybackDone and sendNextBroadcast on this task. An early exit releases the player at once,
 * with no end sound and no broadcast.
 */
package com.selnotro.atwork.modules.chat.voice;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;
import com.selnotro.atwork.modules.chat.listener.VoicePlayListener;

final class PlayQueuedTask extends AsyncTask<String, String, Void> {
    final Context context;
    final VoiceChatMessage msg;
    final boolean continuePlaying;
    final VoicePlayListener callback;

    PlayQueuedTask(Context context, VoiceChatMessage msg, boolean continuePlaying, VoicePlayListener callback) {
        this.context = context;
        this.msg = msg;
        this.continuePlaying = continuePlaying;
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(String... s) {
        boolean proceed = VoicePlayHelper.canPlay(AtworkApplication.appContext, true);
        String path = VoiceFileHelper.getVoicePath(context, msg);
        if (proceed) {
            // continuePlaying receives playQueued's inChat value; when it is true the prepare step
            // is skipped.
            if (!continuePlaying) {
                VoicePlayHelper.getInstance().prepare(context);
            }
            VoiceRecorder.setCurrentMessage(msg);
            onProcessStart();

            MediaPlayer curPlayer = VoiceRecorder.createPlayer(path);

            boolean breaking = false;

            // Checking stopRequested keeps the loop alive for one more pass when the player has
            // just stopped but a replay was requested.
            while (VoiceRecorder.stopRequested || curPlayer.isPlaying()) {

                curPlayer = refreshPlayer(path, curPlayer);

                String token = s[0];
                if (!VoiceRecorder.playToken.equals(token)) {
                    breaking = true;
                    break;
                }

                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // 如果是正常播放结束, 提示音, 如果是播放切换, 点击提前停止, 不提示音
            if (!breaking)
                VoiceRecorder.playEndSound(context, curPlayer, MessagePlayEndAdapter.create(this, msg));
            else {
                releasePlayer(curPlayer);
                onPlaybackDone(true);
            }
        } else {
            // Refused playback still clears the message's playing flag.
            msg.playing = false;
        }
        return null;
    }

    final void releasePlayer(MediaPlayer curPlayer) {
        curPlayer.reset();
        curPlayer.release();
        msg.playing = false;
    }


    final void onProcessStart() {
        if (null != callback) {
            callback.onPlayStart();
        }
    }


    /**
     * When a replay was requested, replaces the player with a fresh one on the same path and
     * clears the flag, so the clip restarts from the beginning. Otherwise it returns the player
     * unchanged.
     */
    private MediaPlayer refreshPlayer(String path, MediaPlayer curPlayer) {
        if (VoiceRecorder.stopRequested) {
            curPlayer.stop();
            curPlayer.release();

            curPlayer = VoiceRecorder.createPlayer(path);
            VoiceRecorder.stopRequested = false;
        }
        return curPlayer;
    }


    final void sendNextBroadcast(VoiceChatMessage msg) {
        Intent playVoiceInListIntent = new Intent("plaing_next_voice");
        playVoiceInListIntent.putExtra("stop_playing_voice_content", msg);
        LocalBroadcastManager.getInstance(AtworkApplication.appContext).sendBroadcast(playVoiceInListIntent);
    }


    /**
     * instant is true only for an early stop, and only then is the chat also refreshed through
     * notifyChatChanged.
     */
    final void onPlaybackDone(boolean instant) {
        ChatTopHelper.onVoiceStopped();
        if (instant) VoiceRecorder.notifyChatChanged();
    }
}
