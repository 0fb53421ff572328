package com.selnotro.atwork.modules.chat.voice;

import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;

/** The label under a translated message. */
public class TranslateFormatter {

    public static CharSequence getTranslateSource(TextChatMessage message) {
        return AtworkApplication.getResourceString(R.string.translate_source);
    }
}
