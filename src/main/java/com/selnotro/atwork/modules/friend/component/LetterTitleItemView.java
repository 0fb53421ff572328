/*
 * Inflates the contact section title layout into itself and keeps its text view, so that setText
 * can show the letter of the section the row heads.
 */
package com.selnotro.atwork.modules.friend.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;

/**
 * The letter over a section of the friends list.
 */
public class LetterTitleItemView extends LinearLayout {

    private final TextView mTextView;

    public LetterTitleItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.component_contact_title, this);
        mTextView = findViewById(R.id.contact_title_text);
    }

    public void setText(String text) {
        mTextView.setText(text);
    }
}
