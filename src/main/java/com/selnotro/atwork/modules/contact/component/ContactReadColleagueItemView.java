package com.selnotro.atwork.modules.contact.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;

/**
 * The entry of a profile that opens the member's posts in the org's colleague circle.
 */
public class ContactReadColleagueItemView extends LinearLayout {

    public ContactReadColleagueItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.component_contact_title, this);
        TextView textView = findViewById(R.id.contact_title_text);
        textView.setText(R.string.read_colleague);
    }
}
