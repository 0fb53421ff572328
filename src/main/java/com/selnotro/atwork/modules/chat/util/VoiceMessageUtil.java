package com.selnotro.atwork.modules.chat.util;

import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;

/** Voice messages that are opened before they play. */
public class VoiceMessageUtil {

    /** A burn message, or a voice not yet listened to, is read through the chat's confirm step. */
    public static boolean isNeedPlay(PostMessage message) {
        return (message.isBurn() && !message.isBurnExpired())
                || (message instanceof VoiceChatMessage && !((VoiceChatMessage) message).isPlayed());
    }
}
