/*
 * Single row that shows one past search string. The constructor inflates
 * item_dropbox_search_history into this layout and keeps its text view, and setData writes the
 * given string into that view.
 */
package com.selnotro.atwork.modules.dropbox.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;

public class DropboxSearchHistoryItem extends LinearLayout {
    private TextView searchHistoryText;

    public DropboxSearchHistoryItem(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_dropbox_search_history, this);
        searchHistoryText = (TextView) view.findViewById(R.id.search_history_data);
    }

    /**
     * Replaces any earlier text as given, with no formatting of its own.
     */
    public void setData(String data) {
        searchHistoryText.setText(data);
    }
}
