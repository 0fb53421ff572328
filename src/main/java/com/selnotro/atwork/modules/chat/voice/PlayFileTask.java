/*
 * Plays a voice file on a background thread. After the playability check it starts a player and
 * polls every 300 ms until the clip stops or its play token is replaced. It then plays the end
 * sound, after which ChatPlayEndAdapter frees the player and notifies the listener.
 */
package com.selnotro.atwork.modules.chat.voice;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.AsyncTask;

import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.infrastructure.utils.download.FileDownloader;
import com.selnotro.atwork.modules.chat.detail.ChatUpdater;
import com.selnotro.atwork.modules.chat.listener.VoicePlayListener;

final class PlayFileTask extends AsyncTask<String, String, Void> {
    final String filePath;
    final Context context;
    final VoicePlayListener callback;

    PlayFileTask(String filePath, Context ctx, VoicePlayListener callback) {
        this.filePath = filePath;
        context = ctx;
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(String... s) {
        boolean proceed = VoicePlayHelper.canPlay(AtworkApplication.appContext, true);
        String path = FileDownloader.getInstance().getLocalPath(filePath, false);
        if (proceed) {
            VoicePlayHelper.getInstance().prepare(context);
            ChatUpdater.onVoicePlayStart();
            onProcessStart();
            MediaPlayer curPlayer = VoiceRecorder.createPlayer(path);

            // 播放中轮询, 播放令牌变化时提前退出
            while (curPlayer.isPlaying()) {
                // s[0] is the token that playFile set. stopPlaying or any newer play call replaces
                // it, so this loop exits within one 300 ms sleep.
                String token = s[0];
                if (!VoiceRecorder.playToken.equals(token)) {
                    break;
                }
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // The end sound plays whether the clip ended or the token changed.
            VoiceRecorder.playEndSound(context, curPlayer, ChatPlayEndAdapter.create(callback));
        }
        return null;
    }

    /**
     * Called from doInBackground, so the listener runs on the worker thread, not the main thread.
     */
    final void onProcessStart() {
        if (null != callback) {
            callback.onPlayStart();
        }
    }
}
