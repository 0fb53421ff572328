/*
 * Turns a template message's actions into a row of equally wide buttons whose labels come from
 * TemplateMessage.fill with the message's data. The static open method builds the web view request
 * for one action. TemplateActionDetailView uses the same method, so both views open links the same
 * way.
 */
package com.selnotro.atwork.modules.chat.component;

import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;

import com.selnotro.atwork.infrastructure.model.ChatSession;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TemplateMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TemplateMessage.TemplateAction;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TemplateMessage.TemplateData;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.modules.app.model.WebViewControlAction;

import java.util.List;

/** The actions of a template message as buttons side by side; a tap opens the action's link. */
public class TemplateActionButtonsView extends LinearLayout {

    public TemplateActionButtonsView(Context context) {
        super(context);
    }

    public void setButtons(List<TemplateAction> actions, List<TemplateData> dataList, ChatSession session) {
        // Clearing first makes repeated calls replace the buttons. Each tap captures its own
        // action and the shared data list.
        removeAllViews();
        for (TemplateAction action : actions) {
            Button button = new Button(getContext());
            button.setText(TemplateMessage.fill(action.mName, dataList));
            button.setOnClickListener(v -> open(getContext(), action, dataList));
            addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /** Opens the action's link, its data filled in, in the web view. */
    static void open(Context context, TemplateAction action, List<TemplateData> dataList) {
        // The title is filled from the same name and data as the button label, so the page title
        // matches the text that was tapped.
        String name = TemplateMessage.fill(action.mName, dataList);
        WebViewControlAction webAction = WebViewControlAction.newAction().setUrl(TemplateMessage.fill(action.mUrl, dataList)).setTitle(name);
        context.startActivity(WebViewActivity.createIntent(context, webAction));
    }
}
