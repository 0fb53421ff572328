package com.selnotro.atwork.modules.chat.voice;

import android.content.Context;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.AudioMessage;
import com.selnotro.atwork.api.sdk.upload.UploadManager;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;
import com.selnotro.atwork.infrastructure.utils.FileUtil;

/** The sound file of a voice message on the device. */
class VoiceFileHelper {

    /** The converted sound when there is one, else the recording. */
    static String getVoicePath(Context context, AudioMessage message) {
        String converted = VoiceChatMessage.getConvertedAudioPath(context, message.getMsgId());
        String path = FileUtil.isExist(converted) ? converted : VoiceChatMessage.getAudioPath(context, message.getMsgId());
        // A received voice is fetched from the server the first time it plays (on the player's thread).
        if (!FileUtil.isExist(path) && message instanceof VoiceChatMessage && null != ((VoiceChatMessage) message).mediaId) {
            new UploadManager(context).fetchMedia(((VoiceChatMessage) message).mediaId, path);
        }
        return path;
    }
}
