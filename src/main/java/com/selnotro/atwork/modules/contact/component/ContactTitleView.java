package com.selnotro.atwork.modules.contact.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;

/**
 * The title over a section of the contact list; without a title (-1) a blank gap.
 */
public class ContactTitleView extends LinearLayout {

    public ContactTitleView(Context context, int titleRes) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.component_contact_title, this);
        TextView titleView = findViewById(R.id.contact_title_text);
        if (-1 == titleRes) {
            titleView.setText("");
        } else {
            titleView.setText(titleRes);
        }
    }
}
