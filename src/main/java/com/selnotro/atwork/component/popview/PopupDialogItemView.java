/*
 * Wraps the item_popup_dialog layout as one vertical option whose text can be set, read and
 * recolored, and whose divider can be removed.
 */
package com.selnotro.atwork.component.popview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;

/**
 * An option of a bottom pop-up dialog: its text over a divider.
 */
public class PopupDialogItemView extends LinearLayout {

    private final TextView mContentView;

    private final View mDividerView;

    public PopupDialogItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Inflates into this view itself, so the layout's views become its children and the
        // lookups below can find them.
        LayoutInflater.from(context).inflate(R.layout.item_popup_dialog, this);
        mContentView = findViewById(R.id.popup_dialog_item_content);
        mDividerView = findViewById(R.id.popup_dialog_item_divider);
    }

    public void setItemContent(String content) {
        mContentView.setText(content);
    }

    public String getItemContent() {
        return mContentView.getText().toString();
    }

    public void hideDivider() {
        // GONE rather than INVISIBLE, so the divider leaves no gap.
        mDividerView.setVisibility(GONE);
    }

    public void setTextColor(int color) {
        mContentView.setTextColor(color);
    }
}
