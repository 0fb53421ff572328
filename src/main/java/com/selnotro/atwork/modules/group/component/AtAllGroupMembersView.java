package com.selnotro.atwork.modules.group.component;

import android.content.Context;
import android.widget.TextView;

import com.selnotro.atwork.R;

/**
 * The "@all members" row on top of the @mention picker.
 */
public class AtAllGroupMembersView extends TextView {

    public AtAllGroupMembersView(Context context) {
        super(context);
        setText(R.string.at_all_group_members);
        setTextSize(15);
        setTextColor(getResources().getColor(R.color.common_item_black));
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
    }
}
