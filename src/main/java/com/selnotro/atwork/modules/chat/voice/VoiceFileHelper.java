package com.selnotro.atwork.modules.chat.voice;

import android.content.Context;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.AudioMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;
import com.selnotro.atwork.infrastructure.utils.FileUtil;

/** The sound file of a voice message on the device. */
class VoiceFileHelper {

    /** The converted sound when there is one, else the recording. */
    static String getVoicePath(Context context, AudioMessage message) {
        String converted = VoiceChatMessage.getConvertedAudioPath(context, message.getMsgId());
        return FileUtil.isExist(converted) ? converted : VoiceChatMessage.getAudioPath(context, message.getMsgId());
    }
}
