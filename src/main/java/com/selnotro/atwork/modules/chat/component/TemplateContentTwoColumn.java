/*
 * A template content row that adds one column for each entry of the given list, in list order,
 * through the base view's addColumn.
 */
package com.selnotro.atwork.modules.chat.component;

import android.content.Context;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.TemplateMessage.TemplateContent;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TemplateMessage.TemplateData;

import java.util.List;

/** A row of a template message with its columns side by side. */
public class TemplateContentTwoColumn extends BaseTemplateContentView {

    public TemplateContentTwoColumn(Context context) {
        super(context);
    }

    /**
     * The column count follows the list size, not a fixed two: three contents give three columns,
     * and an empty list gives none.
     */
    public void setContent(List<TemplateContent> contents, List<TemplateData> dataList) {
        for (TemplateContent content : contents) {
            addColumn(content, dataList);
        }
    }
}
