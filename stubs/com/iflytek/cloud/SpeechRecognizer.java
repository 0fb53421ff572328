package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the iFlytek speech SDK's recognizer (com.iflytek.cloud, a remote speech service that
 * no registry serves). The engine is not on this machine: creating one reports a failure code to
 * the InitListener on the main thread, and it recognises nothing.
 */
public class SpeechRecognizer {

    /** The code that init reports: no speech engine here. */
    public static final int ERROR_ENGINE_UNAVAILABLE = 21001;

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onInit(ERROR_ENGINE_UNAVAILABLE));
        }
        return new SpeechRecognizer();
    }
}
