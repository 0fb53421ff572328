package com.selnotro.atwork.modules.chat.voice;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import com.selnotro.atwork.infrastructure.manager.DropboxStore;

/**
 * The state of the chat rows' gestures and the text they show.
 */
public class ChatSettings {

    private static final ChatSettings sInstance = new ChatSettings();

    /** Whether the last press on a row was a long one, so the tap that ends it is not a click. */
    private boolean mLongClicked;

    public static ChatSettings getInstance() {
        return sInstance;
    }

    public void setLongClicked(boolean longClicked) {
        mLongClicked = longClicked;
    }

    public boolean isLongClicked() {
        return mLongClicked;
    }

    /**
     * The text as the row's text view shows it, at the saved text size: level n is 12 + 2n sp,
     * level 1 (the default) keeps the view's own size.
     */
    public CharSequence formatText(Context context, TextView textView, String text) {
        int level = DropboxStore.getInstance().getTextSizeLevel(context);
        if (1 != level) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12 + 2 * level);
        }
        return null == text ? "" : text;
    }

    /** Whether the text is a mobile number: 11 digits starting with 1. */
    public boolean isValidMobile(String mobile) {
        return null != mobile && mobile.matches("1\\d{10}");
    }

    /** Whether the text is a web address. */
    public boolean isUrl(String text) {
        return null != text && android.util.Patterns.WEB_URL.matcher(text).matches();
    }
}
