/*
 * Lays out one horizontal row of template content: a subclass calls addColumn once per content
 * item, and each call appends a TextView. Label and value are first filled from the same data list
 * by TemplateMessage.fill, then put together through the template_content string resource.
 */
package com.selnotro.atwork.modules.chat.component;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TemplateMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TemplateMessage.TemplateContent;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TemplateMessage.TemplateData;

import java.util.List;

/** A row of a template message's contents: its columns side by side, each "label: value". */
public class BaseTemplateContentView extends LinearLayout {

    public BaseTemplateContentView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    protected void addColumn(TemplateContent content, List<TemplateData> dataList) {
        TextView column = new TextView(getContext());
        column.setText(getContext().getString(R.string.template_content, TemplateMessage.fill(content.mLabel, dataList),
                TemplateMessage.fill(content.mValue, dataList)));
        // Width 0 with weight 1 gives every column an equal share of the row, e.g. three columns
        // take a third each whatever their text length.
        addView(column, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }
}
