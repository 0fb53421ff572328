/*
 * Shows a message's send state beside its bubble: a spinner while sending, a failure icon that
 * resends on tap after a failed send, and nothing once sent. setChatPostMessage stores the message
 * and maps its chatStatus to one of those states. A tap hands the stored message to the
 * ReSendListener, so both setters need to have been called before the icon is tapped.
 */
package com.selnotro.atwork.modules.chat.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.newmessage.ChatSendState;
import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;
import com.selnotro.atwork.listener.ReSendListener;

public class ChatSendStatusView extends LinearLayout {

    private ProgressBar progressBar;
    private ImageView sendFailView;

    PostMessage chatPostMessage;

    ReSendListener reSendListener;

    public ChatSendStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
        findViews();
        bindListeners();
    }

    private void bindListeners() {
        // The message is read at click time, so the tap resends whichever message was set most
        // recently.
        sendFailView.setOnClickListener(v -> reSendListener.reSendMessage(chatPostMessage));
    }

    private void findViews() {
        progressBar = (ProgressBar) findViewById(R.id.send_message_progress);
        sendFailView = (ImageView) findViewById(R.id.send_message_fail);

        // Only the spinner is hidden here; the failure icon keeps its layout visibility until a
        // send state is applied.
        progressBar.setVisibility(GONE);
    }

    private void inflateLayout() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.component_send, this);
    }

    /**
     * Requires chatPostMessage to be set. A status other than the three handled leaves both views
     * as they were.
     */
    private void refresh() {

        if (ChatSendState.Sending.equals(chatPostMessage.chatStatus)) {
            showSending();
        } else if (ChatSendState.Sended.equals(chatPostMessage.chatStatus)) {
            showSent();
        } else if (ChatSendState.Not_Send.equals(chatPostMessage.chatStatus)) {
            showNotSent();
        }
    }

    /**
     * Public so a caller can mark the message as sent directly, without going through
     * setChatPostMessage.
     */
    public void showSent() {
        progressBar.setVisibility(GONE);
        sendFailView.setVisibility(GONE);
    }

    private void showSending() {
        progressBar.setVisibility(VISIBLE);
        sendFailView.setVisibility(GONE);
    }

    private void showNotSent() {
        progressBar.setVisibility(GONE);
        sendFailView.setVisibility(VISIBLE);
    }

    public void setChatPostMessage(PostMessage chatPostMessage) {
        this.chatPostMessage = chatPostMessage;
        refresh();
    }

    public void setReSendListener(ReSendListener reSendListener) {
       this.reSendListener = reSendListener;
    }


}
