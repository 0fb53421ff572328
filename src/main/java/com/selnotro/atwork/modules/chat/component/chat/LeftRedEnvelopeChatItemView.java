/*
 * Shows a red-envelope message sent by another user in the chat list. It inflates its own layout
 * into this view and hands the avatar, name and select views to LeftBasicUserChatItemView through
 * the getter overrides. bindMessage keeps the message as a RedEnvelopeChatMessage and passes it to
 * the embedded RedEnvelopeInChatView. A click on the envelope then either toggles selection in
 * select mode or reaches the click listener.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage;
import com.selnotro.atwork.modules.wallet.component.RedEnvelopeInChatView;

public class LeftRedEnvelopeChatItemView extends LeftBasicUserChatItemView {


    private ImageView avatarView;
    private TextView nameView;
    private ImageView selectView;
    private RedEnvelopeInChatView redEnvelopeView;
    private RedEnvelopeChatMessage message;


    public LeftRedEnvelopeChatItemView(final Context context) {
        super(context);
        // initViews has to run before initListeners, because the overridden initListeners sets
        // listeners on redEnvelopeView, which is only assigned in initViews; the second
        // constructor keeps the same order.
        initViews();
        initListeners();
    }

    public LeftRedEnvelopeChatItemView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initViews();
        initListeners();
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        redEnvelopeView.setOnClickListener(v -> onContentClick());
        redEnvelopeView.setOnLongClickListener(v -> onContentLongClick());
    }

    /**
     * Outside select mode the long click is passed to longClickListener and consumed by returning
     * true; in select mode it returns false, so the event is not consumed.
     */
    final boolean onContentLongClick() {
        if (!selectMode) {
            longClickListener.onRedEnvelopeLongClick(message);
            return true;

        } else {
            return false;

        }
    }

    /**
     * In select mode a click flips the selection flag stored on the message and mirrors it on the
     * select icon; otherwise the click reaches itemClickListener only when one is set.
     */
    final void onContentClick() {
        // 选择模式
        if (selectMode) {
            message.select = !message.select;
            select(message.select);
        } else if (null != itemClickListener) {
            itemClickListener.onRedEnvelopeClick(message);
        }
    }


    @Override
    protected ImageView getSelectView() {
        return selectView;
    }

    private void initViews() {
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.chat_left_red_envelope, this);
        // 头像
        avatarView = (ImageView) view.findViewById(R.id.chat_left_red_envelope_avatar);
        // 用户名
        nameView = (TextView) view.findViewById(R.id.chat_left_red_envelope_username);

        selectView = (ImageView) view.findViewById(R.id.left_red_envelope_select);

        redEnvelopeView = (RedEnvelopeInChatView) view.findViewById(R.id.view_red_envelope_in_chat);


    }

    @Override
    protected TextView getNameView() {
        return nameView;
    }

    /**
     * This item has neither an emergency-confirm view nor a message-source view, so both getters
     * return null to the base class.
     */
    @Override
    protected TextView getConfirmEmergencyView() {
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
    public void bindMessage(final PostMessage chatMessage) {
        super.bindMessage(chatMessage);
        // The cast requires that only RedEnvelopeChatMessage instances are bound here; any other
        // PostMessage throws ClassCastException.
        message = (RedEnvelopeChatMessage) chatMessage;

        redEnvelopeView.refreshView(message);
    }

    @Override
    protected PostMessage getMessage() {
        return message;
    }
}
