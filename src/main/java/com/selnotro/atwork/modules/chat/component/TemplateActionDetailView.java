package com.selnotro.atwork.modules.chat.component;

import android.content.Context;
import android.widget.TextView;

import com.selnotro.atwork.infrastructure.model.ChatSession;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TemplateMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TemplateMessage.TemplateAction;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TemplateMessage.TemplateData;

import java.util.List;

/** The one action of a template message as a line across the card; a tap opens its link. */
public class TemplateActionDetailView extends TextView {

    /** The screen the action opens its link from. */
    public final Context mHost;

    public TemplateActionDetailView(Context context) {
        super(context);
        mHost = context;
    }

    public void setAction(Context host, TemplateAction action, List<TemplateData> dataList, ChatSession session) {
        setText(TemplateMessage.fill(action.mName, dataList));
        setOnClickListener(v -> TemplateActionButtonsView.open(host, action, dataList));
    }
}
