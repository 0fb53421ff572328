package com.selnotro.atwork.modules.group.component;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.selnotro.atwork.infrastructure.model.ShowListItem;

/** One picked person in a picker's head strip, by name; a tap on it takes the person out. */
public class SelectContactHeadItemView extends TextView {

    public interface HeadItemListener {
        void onHeadItemRemoved(ShowListItem item);
    }

    public SelectContactHeadItemView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setPadding(16, 8, 16, 8);
        setSingleLine(true);
    }

    public void setItem(ShowListItem item) {
        setText(item.getTitle());
    }
}
