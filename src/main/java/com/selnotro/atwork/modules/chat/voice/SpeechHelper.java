package com.selnotro.atwork.modules.chat.voice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;
import com.selnotro.atwork.infrastructure.support.ThreadPool;
import com.selnotro.atwork.infrastructure.utils.FileUtil;
import com.selnotro.atwork.modules.chat.voice.listener.StringResultCallback;

/** The words of a voice message, by the speech service. */
public class SpeechHelper {

    /**
     * Feeds the voice's sound (fetched first when it is not on the device) to the recognizer; the
     * whole text comes to the callback on the main thread, empty when no words were heard.
     */
    public static void recognize(Context context, SpeechRecognizer recognizer, VoiceChatMessage message, StringResultCallback callback) {
        ThreadPool.getExecutor().execute(() -> {
            byte[] sound = FileUtil.readFileBytes(VoiceFileHelper.getVoicePath(context, message));
            StringBuilder text = new StringBuilder();
            recognizer.setParameter("audio_source", "-1");
            recognizer.setParameter("result_type", "plain");
            recognizer.startListening(new RecognizerListener() {
                @Override
                public void onResult(RecognizerResult result, boolean isLast) {
                    text.append(result.getResultString());
                    if (isLast) {
                        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(text.toString()));
                    }
                }

                @Override
                public void onError(SpeechError error) {
                    new Handler(Looper.getMainLooper()).post(() -> callback.onResult(""));
                }
            });
            if (null != sound) {
                recognizer.writeAudio(sound, 0, sound.length);
            }
            recognizer.stopListening();
        });
    }
}
