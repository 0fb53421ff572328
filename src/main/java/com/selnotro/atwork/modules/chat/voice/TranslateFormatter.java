package com.selnotro.atwork.modules.chat.voice;

import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;

/** The label under a translated message. */
public class TranslateFormatter {

    /** The message is being translated (and its translation line shows that). */
    public static void setTranslating(TextChatMessage message, boolean translating) {
        message.mTranslating = translating;
        message.mTranslateShowing = translating || null != message.mTranslatedText;
    }

    public static void setTranslation(TextChatMessage message, String translation) {
        message.mTranslatedText = translation;
        message.mTranslating = false;
        message.mTranslateShowing = true;
    }

    /** Shows the kept translation under the message, or only the original. */
    public static void showTranslation(TextChatMessage message, boolean show) {
        message.mTranslateShowing = show;
    }

    public static CharSequence getTranslateSource(TextChatMessage message) {
        return AtworkApplication.getResourceString(R.string.translate_source);
    }
}
