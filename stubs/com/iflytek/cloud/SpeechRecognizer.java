package com.iflytek.cloud;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the iFlytek speech SDK's recognizer (com.iflytek.cloud), the client of a remote
 * speech-to-text service that no registry serves. It starts at once, takes the audio written to
 * it, and as there is no service to send it to, its one and last result holds no words.
 */
public class SpeechRecognizer {

    private final Map<String, String> mParameters = new HashMap<>();
    private ByteArrayOutputStream mAudio;
    private RecognizerListener mListener;

    /** Tells the listener the engine started (code 0). */
    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        listener.onInit(0);
        return recognizer;
    }

    public boolean setParameter(String key, String value) {
        mParameters.put(key, value);
        return true;
    }

    /** 0: listening; audio then comes through writeAudio. */
    public int startListening(RecognizerListener listener) {
        mListener = listener;
        mAudio = new ByteArrayOutputStream();
        return 0;
    }

    public int writeAudio(byte[] data, int offset, int length) {
        mAudio.write(data, offset, length);
        return 0;
    }

    /** The end of the audio: the last result comes. */
    public void stopListening() {
        mListener.onResult(new RecognizerResult(""), true);
    }

    /** Releases the engine; the stand-in holds no service connection to close. */
    public boolean destroy() {
        return true;
    }
}
