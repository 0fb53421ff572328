/*
 * Renders a call record received in the chat. The constructor inflates the layout and wires the
 * text view's tap and long press. bindMessage stores the ChatItemInfo, lets the base class bind
 * the shared parts, then sets the text from recordText. recordText is also used by the right-hand
 * call row, so both sides describe a call with the same wording. A tap toggles selection in select
 * mode; otherwise it goes to the item click listener's general chat-item handler.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.chat.ChatItemInfo;
import com.selnotro.atwork.infrastructure.model.voip.VoipStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;

/**
 * The record of a call someone else made in the chat: how it ended; a tap calls again, a long
 * press opens its menu.
 */
public class LeftVoipChatItemView extends LeftBasicUserChatItemView {

    private ImageView avatarView;
    private TextView nameView;
    private ImageView selectView;
    private TextView contentView;

    private ChatItemInfo message;

    public LeftVoipChatItemView(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.chat_left_voip_message, this);
        avatarView = view.findViewById(R.id.chat_left_voip_avatar);
        nameView = view.findViewById(R.id.chat_left_voip_username);
        selectView = view.findViewById(R.id.left_voip_select);
        contentView = view.findViewById(R.id.chat_left_voip_content);
        initListeners();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        contentView.setOnClickListener(LeftVoipChatItemViewFirstClickListener.create(this));
        contentView.setOnLongClickListener(LeftVoipChatItemViewFirstLongClickListener.create(this));
    }

    public void onClick(View view) {
        // In select mode the tap only toggles the record's select flag and the row's mark. Outside
        // select mode it does nothing when no listener is set.
        if (selectMode) {
            message.select = !message.select;
            select(message.select);
        } else if (null != itemClickListener) {
            itemClickListener.onChatItemClick(message);
        }
    }

    /**
     * Returns true, consuming the press, only outside select mode.
     */
    public boolean onLongClick(View view) {
        if (!selectMode) {
            longClickListener.onVoipLongClick(message);
            return true;
        }
        return false;
    }

    /** How the call ended: its length, or that it failed or was cancelled. */
    static String recordText(Context context, ChatItemInfo record) {
        // Failure and cancellation are checked first, so their strings take precedence over any
        // duration stored with the record.
        if (VoipStatus.FAILED == record.mStatus) {
            return context.getString(R.string.voip_record_failed);
        }
        if (VoipStatus.CANCELED == record.mStatus) {
            return context.getString(R.string.voip_meeting_has_canceled_self);
        }
        // mDuration is split as seconds into minutes and seconds, each padded to two digits. 125
        // gives 125/60 = 2 and 125%60 = 5, shown as "02:05". 3600 gives "60:00", since hours are
        // not split out.
        return context.getString(R.string.voip_record_duration, String.format("%02d:%02d", record.mDuration / 60, record.mDuration % 60));
    }

    @Override
    public void bindMessage(PostMessage postMessage) {
        // The field is set before super.bindMessage, so getMessage returns this record if the base
        // class reads it while binding.
        message = (ChatItemInfo) postMessage;
        super.bindMessage(postMessage);
        contentView.setText(recordText(getContext(), message));
    }

    @Override
    protected ImageView getAvatarView() {
        return avatarView;
    }

    @Override
    protected ImageView getSelectView() {
        return selectView;
    }

    @Override
    protected MessageSourceView getMessageSourceView() {
        // The call layout has no message-source view, so null is returned, as for the
        // emergency-confirm view below.
        return null;
    }

    @Override
    protected TextView getNameView() {
        return nameView;
    }

    @Override
    protected TextView getConfirmEmergencyView() {
        return null;
    }

    @Override
    protected PostMessage getMessage() {
        return message;
    }
}
