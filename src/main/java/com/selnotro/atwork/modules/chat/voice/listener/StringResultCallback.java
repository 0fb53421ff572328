package com.selnotro.atwork.modules.chat.voice.listener;

/** A text worked out from a voice. */
public interface StringResultCallback {

    void onResult(String result);
}
