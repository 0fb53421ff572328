package com.selnotro.atwork.infrastructure.newmessage.post.bing;

import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.R;

/** A voice Bing posted into a chat: how long its voice is, s. */
public class BingChatMessage extends BingPostMessage {

    public int mDuration;

    /** What the chat row shows of the voice: [Voice] 5". */
    public String getVoiceText() {
        return AtworkApplication.getResourceString(R.string.bing_voice, mDuration);
    }
}
