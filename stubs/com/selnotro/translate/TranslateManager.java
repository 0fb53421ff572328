package com.selnotro.translate;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.selnotro.atwork.manager.callback.AsyncCallback;

/**
 * Stand-in for the client of the remote translation service, which cannot be had here: every
 * request answers, on the main thread, that no translation came back (null).
 */
public class TranslateManager {

    private static final TranslateManager sInstance = new TranslateManager();

    public static TranslateManager getInstance() {
        return sInstance;
    }

    public void translate(Context context, String text, AsyncCallback<String> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(null));
    }
}
