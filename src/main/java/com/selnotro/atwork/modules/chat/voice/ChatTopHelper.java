package com.selnotro.atwork.modules.chat.voice;

import com.selnotro.atwork.modules.chat.detail.ChatUpdater;

/** Tells the open chats about the voice playing in them. */
class ChatTopHelper {

    static void onVoiceStopped() {
        ChatUpdater.onVoicePlayStop();
    }
}
