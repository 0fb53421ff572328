package com.selnotro.atwork.modules.bing.listener;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.AudioMessage;

/** Hears a Bing's voice start and end playing. */
public interface BingVoicePlayListener {

    void start();

    void onFinish(AudioMessage message);
}
