package com.selnotro.atwork.modules.chat.listener;

/** Hears a voice start and end playing. */
public interface VoicePlayListener {

    void onPlayStart();

    void onPlayEnd();
}
