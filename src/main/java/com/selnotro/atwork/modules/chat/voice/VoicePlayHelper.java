package com.selnotro.atwork.modules.chat.voice;

import android.content.Context;
import android.media.AudioManager;

import com.selnotro.atwork.modules.voip.util.VoipMeetingUtil;

/** Whether a voice may play now, and the audio focus it takes. */
class VoicePlayHelper {

    private static final VoicePlayHelper sInstance = new VoicePlayHelper();

    static VoicePlayHelper getInstance() {
        return sInstance;
    }

    /** Not during a call, whose sound it would cover. */
    static boolean canPlay(Context context, boolean inChat) {
        return !VoipMeetingUtil.isHandlingVoipMeeting();
    }

    /** Takes the audio focus, so other sound pauses while the voice plays. */
    void prepare(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (null != audioManager) {
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }
}
