package com.rockerhieu.emojicon;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * Stand-in for the emojicon library's EditText (com.rockerhieu.emojicon, a patched copy that no
 * registry serves): a plain EditText, since Android itself draws the emoji that it holds.
 */
public class EmojiconEditText extends AppCompatEditText {

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
