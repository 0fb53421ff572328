/*
 * A vertical LinearLayout that inflates its row layout into itself and keeps the name text, select
 * image and divider line. The setters only forward to those views; callers choose the mark's
 * image, its visibility and the name's colour, so nothing here decides which row is selected.
 * markAsLastItem hides the divider with GONE, and nothing shows it again.
 */
package com.selnotro.atwork.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;

/**
 * One row of a switch dialog: a name, a mark for the chosen one, and a line under it but the last.
 */
public class OrgSwitchDialogItem extends LinearLayout {

    private final TextView mName;
    private final ImageView mSelect;
    private final View mLine;

    public OrgSwitchDialogItem(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // attachToRoot true makes the inflated views children of this item, which the findViewById
        // calls below then search.
        LayoutInflater.from(context).inflate(R.layout.item_org_switch_dialog, this, true);
        mName = findViewById(R.id.org_name);
        mSelect = findViewById(R.id.org_select);
        mLine = findViewById(R.id.org_line);
    }

    public void setOrgName(String name) {
        mName.setText(name);
    }

    public void setSelectImg(int resId) {
        mSelect.setImageResource(resId);
    }

    public void setTextColor(int color) {
        mName.setTextColor(color);
    }

    public void setSelectVisible(int visibility) {
        mSelect.setVisibility(visibility);
    }

    public void markAsLastItem() {
        mLine.setVisibility(GONE);
    }
}
