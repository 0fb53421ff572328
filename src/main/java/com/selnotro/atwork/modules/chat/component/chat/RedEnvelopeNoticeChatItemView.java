/*
 * Shows a one-line notice for a grabbed red envelope: onMessage casts the post to
 * RedEnvelopeGrabbedMessage, keeps it in the public message field and writes its mSessionShowTitle
 * into the notice text view inflated at construction.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.wallet.RedEnvelopeGrabbedMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;
import com.selnotro.atwork.modules.chat.component.MessageCallback;

public class RedEnvelopeNoticeChatItemView extends RelativeLayout implements MessageCallback {


    private TextView titleView;
    public RedEnvelopeGrabbedMessage message;

    public RedEnvelopeNoticeChatItemView(Context context) {
        super(context);
        initViews();
    }

    public RedEnvelopeNoticeChatItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Valid only after onMessage has stored a message; before that the field is null.
     */
    public String getMsgId() {
        return message.deliveryId ;
    }



    @Override
    public void onMessage(PostMessage post) {
        // Any other PostMessage type fails this cast with a ClassCastException.
        message = (RedEnvelopeGrabbedMessage) post;
        titleView.setText(message.mSessionShowTitle);
    }

    private void initViews() {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.chat_red_envelope_grabbed_notice_message, this);

        titleView = (TextView) view.findViewById(R.id.tv_notice);

    }

}
