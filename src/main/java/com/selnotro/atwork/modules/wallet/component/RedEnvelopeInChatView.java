/*
 * The chat body of a red envelope message: the constructor inflates its layout into this
 * LinearLayout, and refreshView fills the greeting and the type label from a
 * RedEnvelopeChatMessage.
 */
package com.selnotro.atwork.modules.wallet.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage;
import com.selnotro.atwork.modules.wallet.util.MoneyFormatter;

/**
 * The red envelope as a chat shows it: its wishes, and whether it is one for a group or for one
 * person.
 */
public class RedEnvelopeInChatView extends LinearLayout {

    private TextView congratulationsView;

    private TextView typeView;

    public RedEnvelopeInChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated with this view as root, so the layout's views become its children and can be
        // looked up right after.
        LayoutInflater.from(context).inflate(R.layout.component_red_envelope_in_chat, this);
        congratulationsView = findViewById(R.id.tv_red_envelope_congratulations);
        typeView = findViewById(R.id.tv_red_envelope_type);
    }

    public void refreshView(RedEnvelopeChatMessage message) {
        // A null or empty remark falls back to the default greeting from MoneyFormatter.
        congratulationsView.setText(null == message.mRemark || message.mRemark.isEmpty() ? MoneyFormatter.getDefaultCongratulations() : message.mRemark);
        // isToDiscussion picks the group label; any other envelope gets the one-to-one label.
        typeView.setText(message.isToDiscussion() ? R.string.discussion_red_envelope : R.string.user_red_envelope);
    }
}
