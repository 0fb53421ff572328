/*
 * A template content row that adds one column per setContent call, through the base view's
 * addColumn with the message's data list.
 */
package com.selnotro.atwork.modules.chat.component;

import android.content.Context;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.TemplateMessage.TemplateContent;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TemplateMessage.TemplateData;

import java.util.List;

/** A row of a template message with one column. */
public class TemplateContentSingle extends BaseTemplateContentView {

    public TemplateContentSingle(Context context) {
        super(context);
    }

    /**
     * This method clears nothing, so each call adds a further column.
     */
    public void setContent(TemplateContent content, List<TemplateData> dataList) {
        addColumn(content, dataList);
    }
}
