/*
 * Shows an outgoing audio-meeting announcement as a text bubble that reads as the sender creating
 * a meeting, with the user's own avatar and send status. Unlike the sibling views it extends
 * RelativeLayout directly, so it handles its own select mode, selection marker and click routing.
 * Callers have to install the click, long-click and resend listeners before binding or before any
 * interaction, because onMessage passes the resend listener on at bind time and the click handlers
 * call the other listeners without checking for null. onMessage stores the message, and the
 * handlers later flip that message's select flag.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.infrastructure.newmessage.ChatSendState;
import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.AudioMeetingMessage;
import com.selnotro.atwork.listener.ReSendListener;
import com.selnotro.atwork.modules.chat.component.ChatSendStatusView;
import com.selnotro.atwork.modules.chat.component.MessageCallback;
import com.selnotro.atwork.modules.chat.listener.ChatItemActionListener;
import com.selnotro.atwork.modules.chat.listener.ChatItemClickListener;
import com.selnotro.atwork.modules.chat.listener.ChatItemDeletable;
import com.selnotro.atwork.modules.chat.listener.ChatItemLongClickListener;
import com.selnotro.atwork.modules.chat.listener.ChatItemModeListener;
import com.selnotro.atwork.modules.chat.listener.ChatItemSelectListener;
import com.selnotro.atwork.modules.chat.voice.ChatSettings;
import com.selnotro.atwork.manager.model.ChatAvatarRequest;
import com.selnotro.atwork.utils.AsyncUtil;
import com.selnotro.atwork.utils.AvatarLoader;

public class RightESpaceChatItemView extends RelativeLayout implements MessageCallback,
        ChatItemSelectListener, ChatItemDeletable, ChatItemActionListener, ChatItemModeListener {
    /**
     * These fields are all filled by initViews, which inflates the shared right-side text-message
     * layout.
     */
    private ImageView avatarView;
    private TextView contentView;
    private ChatSendStatusView sendStatusView;
    private ReSendListener resendListener;
    AudioMeetingMessage message;
    private ImageView selectView;

    ChatItemClickListener chatItemClickListener;
    ChatItemLongClickListener chatItemLongClickListener;

    /**
     * Toggled only by showSelectMode and hideSelectMode, and it decides whether a tap selects the
     * message or performs its normal action.
     */
    boolean selectMode;
    private ChatSendState chatStatus;

    public RightESpaceChatItemView(Context context) {
        super(context);
        initViews();
        initListeners();
    }

    private void initListeners() {

        // Outside select mode, tapping the avatar reports the logged-in user's id and domain,
        // because a right-side bubble is always the user's own message.
        avatarView.setOnClickListener(v -> {
            if (!selectMode) {
                chatItemClickListener.onAvatarClick(UserManager.getInstance().getLoginUserId(getContext()),
                        UserManager.getInstance().getLoginUserDomainId(getContext()));
            }
            if (selectMode) {
                message.select = !message.select;
                select(message.select);
            }
        });
        // A tap anywhere on the row is always reported to the click listener first, and the row's
        // selection flips only in select mode.
        setOnClickListener(v -> {
            chatItemClickListener.onItemViewClick();
            if (selectMode) {
                message.select = !message.select;
                select(message.select);
            }
        });

        contentView.setOnClickListener(v -> {
            // The long-click flag in the shared chat settings is cleared on a normal tap and set
            // on a long press, so other components can tell the two gestures apart.
            ChatSettings.getInstance().setLongClicked(false);
            if (selectMode) {
                message.select = !message.select;
                select(message.select);
            }
        });
        contentView.setOnLongClickListener(v -> {
            ChatSettings.getInstance().setLongClicked(true);
            if (!selectMode) {
                chatItemLongClickListener.onMessageLongClick(message);
                return true;
            }
            return false;
        });

    }

    private void initViews() {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View contentView = inflater.inflate(R.layout.chat_right_text_message, this);
        this.avatarView = (ImageView) contentView.findViewById(R.id.chat_right_text_avatar);
        this.contentView = (TextView) contentView.findViewById(R.id.chat_right_text_content);
        this.sendStatusView = (ChatSendStatusView) contentView.findViewById(R.id.chat_right_text_send_status);
        this.selectView = (ImageView) contentView.findViewById(R.id.right_text_select);
    }

    /**
     * Messages of any other type are ignored, and an audio-meeting message whose activity flag is
     * false is stored but leaves the views showing their previous content.
     */
    @Override
    public void onMessage(PostMessage postMessage) {

        if (postMessage instanceof AudioMeetingMessage) {
            this.message = (AudioMeetingMessage) postMessage;
            if (message.mIsActivity) {
                this.chatStatus = ((AudioMeetingMessage) postMessage).chatStatus;
                // The sender's name fills the single placeholder of the meeting-created string.
                AsyncUtil.showName(ChatAvatarRequest.newRequest().setTextView(contentView).setUserId(message.from).setDomainId(message.mFromDomain)
                        .setFormat(getContext().getString(R.string.someone_create_audio_meeting)));
                // The status view gets the current resend listener, so a listener set after this
                // call does not reach the message already bound.
                sendStatusView.setChatPostMessage(postMessage);
                sendStatusView.setReSendListener(this.resendListener);
                // The marker is redrawn from the message's own select flag, so a recycled row
                // shows the selection state of the message it now holds.
                select(message.select);
                AvatarLoader.setAvatar(avatarView, UserManager.getInstance().getLoginUserId(getContext()), UserManager.getInstance().getLoginUserDomainId(getContext()), false, true);
            }
        }
    }

    /**
     * Returns null until a message has been delivered through onMessage.
     */
    public String getMsgId() {
        return message != null ? message.deliveryId : null;
    }

    @Override
    public void hideSelectMode() {
        selectMode = false;
        this.selectView.setVisibility(GONE);
    }


    /**
     * Only swaps the marker icon, while its visibility is controlled separately by showSelectMode
     * and hideSelectMode.
     */
    public void select(boolean select) {
        if (select) {
            this.selectView.setImageResource(R.mipmap.icon_selected);
        } else {
            this.selectView.setImageResource(R.mipmap.icon_seclect_no_circular);
        }
    }

    @Override
    public void showSelectMode() {
        selectMode = true;
        this.selectView.setVisibility(VISIBLE);
    }

    @Override
    public void setChatItemLongClickListener(ChatItemLongClickListener chatItemLongClickListener) {
        this.chatItemLongClickListener = chatItemLongClickListener;
    }

    @Override
    public void setChatItemClickListener(ChatItemClickListener chatItemClickListener) {
        this.chatItemClickListener = chatItemClickListener;
    }

    @Override
    public void setReSendListener(ReSendListener resendListener) {
        this.resendListener = resendListener;
    }


}
