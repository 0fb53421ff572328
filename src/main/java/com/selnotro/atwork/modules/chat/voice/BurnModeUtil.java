package com.selnotro.atwork.modules.chat.voice;

import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;

/** Whether the open chat is in burn-after-reading mode (the chat screen's switch). */
public class BurnModeUtil {

    public static boolean isBurnMode() {
        return ChatDetailActivity.burnMode;
    }
}
