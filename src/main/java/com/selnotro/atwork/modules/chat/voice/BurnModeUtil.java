package com.selnotro.atwork.modules.chat.voice;

import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;

/** Whether the open chat is in burn-after-reading mode (the chat screen's switch). */
public class BurnModeUtil {

    public static boolean isBurnMode() {
        return ChatDetailActivity.burnMode;
    }

    /** Burn-after-reading messages that were read are gone: they are dropped from the list. */
    public static void handleBurnMessages(java.util.List<com.selnotro.atwork.infrastructure.newmessage.post.PostMessage> messages) {
        java.util.Iterator<com.selnotro.atwork.infrastructure.newmessage.post.PostMessage> it = messages.iterator();
        while (it.hasNext()) {
            com.selnotro.atwork.infrastructure.newmessage.post.PostMessage message = it.next();
            if (message.mBurn && message.mReadTime > 0) {
                it.remove();
            }
        }
    }
}
