/*
 * Plays an AudioMessage's voice file on a background thread and marks it as the current message.
 * It polls every 300 ms until the clip stops or its play token is replaced, then plays the end
 * sound. BingPlayEndAdapter then frees the player and reports the message to the bing listener.
 */
package com.selnotro.atwork.modules.chat.voice;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.AsyncTask;

import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.AudioMessage;
import com.selnotro.atwork.modules.bing.listener.BingVoicePlayListener;

final class PlayMessageTask extends AsyncTask<String, String, Void> {
    final Context context;
    final AudioMessage msg;
    final BingVoicePlayListener bingCallback;

    PlayMessageTask(Context context, AudioMessage msg, BingVoicePlayListener bingCallback) {
        this.context = context;
        this.msg = msg;
        this.bingCallback = bingCallback;
    }

    @Override
    protected Void doInBackground(String... s) {
        boolean proceed = VoicePlayHelper.canPlay(AtworkApplication.appContext, true);
        String path = VoiceFileHelper.getVoicePath(context, msg);
        if (proceed) {
            VoicePlayHelper.getInstance().prepare(context);
            // Sets VoiceRecorder.currentMessage and triggers a chat update before the listener's
            // start callback.
            VoiceRecorder.setCurrentMessage(msg);
            onProcessStart();
            MediaPlayer curPlayer = VoiceRecorder.createPlayer(path);

            // 播放中轮询, 播放令牌变化时提前退出
            while (curPlayer.isPlaying()) {
                // s[0] is the token that playMessage set. A newer token ends the loop within one
                // 300 ms sleep, yet the end sound below still plays.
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
            VoiceRecorder.playEndSound(context, curPlayer, BingPlayEndAdapter.create(bingCallback, msg));
        }
        return null;
    }

    final void onProcessStart() {
        if (null != bingCallback) {
            bingCallback.start();
        }
    }
}
