/*
 * Renders a red envelope message sent by the current user as a right-aligned chat row. The
 * constructors inflate the layout and then wire the envelope and the detail label. bindMessage
 * stores the message, refreshes the envelope and shows the detail label only when MoneyFormatter
 * allows it. Every handler reads the stored message when its event fires, so bindMessage must run
 * before the first tap. In select mode a click toggles selection; otherwise clicks go to the item
 * click listener, and long presses reach the long click listener only outside select mode.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage;
import com.selnotro.atwork.modules.chat.component.ChatSendStatusView;
import com.selnotro.atwork.modules.wallet.activity.RedEnvelopeDetailActivity;
import com.selnotro.atwork.modules.wallet.component.RedEnvelopeInChatView;
import com.selnotro.atwork.modules.wallet.util.MoneyFormatter;

public class RightRedEnvelopeChatItemView extends RightBasicUserChatItemView {


    private TextView checkDetailView;
    private RedEnvelopeInChatView redEnvelopeView;
    private ImageView avatarView;
    private ImageView selectView;

    /**
     * Holds the last bound message. Handlers read this field when the event fires, so rebinding a
     * reused row retargets them without registering new listeners.
     */
    RedEnvelopeChatMessage message;

    public RightRedEnvelopeChatItemView(Context context) {
        super(context);
        // Views must be looked up before listeners can be attached to them, so initViews runs
        // before initListeners.
        initViews();
        initListeners();
    }

    public RightRedEnvelopeChatItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        initListeners();
    }

    private void initViews() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.chat_right_red_envelope, this);
        avatarView = (ImageView) view.findViewById(R.id.chat_right_red_envelope_avatar);
        selectView = (ImageView) view.findViewById(R.id.right_red_envelope_select);
        redEnvelopeView = (RedEnvelopeInChatView) view.findViewById(R.id.view_red_envelope_in_chat);
        checkDetailView = (TextView) view.findViewById(R.id.tv_check_detail);
    }


    @Override
    protected void initListeners() {
        super.initListeners();

        redEnvelopeView.setOnClickListener(v -> handleClick());
        redEnvelopeView.setOnLongClickListener(v -> handleLongClick());

        checkDetailView.setOnClickListener(v -> {
            // The detail screen receives whichever message is bound when the label is tapped, not
            // the one bound when the listener was set.
            Intent intent = RedEnvelopeDetailActivity.newIntent(getContext(), message);
            getContext().startActivity(intent);
        });
    }

    /**
     * Returns true only outside select mode. In select mode the press is left unconsumed and
     * nothing is reported.
     */
    final boolean handleLongClick() {
        boolean isHandled = false;

        if (!selectMode) {
            longClickListener.onRedEnvelopeLongClick(message);
            isHandled = true;
        }

        return isHandled;
    }

    final void handleClick() {
        if (selectMode) {

            // Flips the flag and mirrors the new value in the select indicator: an unselected
            // message becomes selected, and a selected one becomes unselected.
            message.select = !message.select;
            select(message.select);

        } else {

            if (null != itemClickListener) {
                itemClickListener.onRedEnvelopeClick(message);
            }
        }
    }


    @Override
    public void bindMessage(PostMessage chatPostMessage) {
        super.bindMessage(chatPostMessage);

        // The cast means this row accepts only red envelope messages; any other PostMessage throws
        // ClassCastException here.
        this.message = (RedEnvelopeChatMessage) chatPostMessage;

        this.redEnvelopeView.refreshView(message);

        if(MoneyFormatter.shouldShowDetail(message)){
            checkDetailView.setVisibility(VISIBLE);
        } else {
            checkDetailView.setVisibility(GONE);
        }

    }



    @Override
    protected ImageView getSelectView() {
        return selectView;
    }

    @Override
    protected ChatSendStatusView getChatSendStatusView() {
        // This row offers no send status view, and it offers no message source view either.
        return null;
    }

    @Override
    protected ImageView getAvatarView() {
        return avatarView;
    }

    @Override
    protected MessageSourceView getMessageSourceView() {
        return null;
    }

    @Override
    protected PostMessage getMessage() {
        return this.message;
    }

}
