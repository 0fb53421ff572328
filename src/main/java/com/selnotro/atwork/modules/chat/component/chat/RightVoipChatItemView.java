/*
 * Renders a call record the user sent, using the same text as the received row via
 * LeftVoipChatItemView.recordText. The constructor inflates the layout and attaches listeners
 * built around this view to the text view's tap and long press. The static handleClick and
 * handleLongClick take the row as a parameter and decide by its select mode. bindMessage stores
 * the record, lets the base class bind, then sets the text.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.chat.ChatItemInfo;
import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;
import com.selnotro.atwork.modules.chat.component.ChatSendStatusView;

/**
 * The record of a call the user made in the chat: how it ended; a tap calls again, a long press
 * opens its menu.
 */
public class RightVoipChatItemView extends RightBasicUserChatItemView {

    private ImageView avatarView;
    private ImageView selectView;
    private TextView contentView;

    private ChatItemInfo message;

    public RightVoipChatItemView(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.chat_right_voip_message, this);
        avatarView = view.findViewById(R.id.chat_right_voip_avatar);
        selectView = view.findViewById(R.id.right_voip_select);
        contentView = view.findViewById(R.id.chat_right_voip_content);
        initListeners();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        contentView.setOnClickListener(RightVoipClickListener.create(this));
        contentView.setOnLongClickListener(RightVoipLongClickListener.create(this));
    }

    static void handleClick(RightVoipChatItemView itemView, View view) {
        // In select mode the tap toggles the record's select flag and the row's mark. Otherwise it
        // goes to the item click listener, if one is set.
        if (itemView.selectMode) {
            itemView.message.select = !itemView.message.select;
            itemView.select(itemView.message.select);
        } else if (null != itemView.itemClickListener) {
            itemView.itemClickListener.onChatItemClick(itemView.message);
        }
    }

    static boolean handleLongClick(RightVoipChatItemView itemView, View view) {
        // The press is consumed (true) only outside select mode.
        if (!itemView.selectMode) {
            itemView.longClickListener.onVoipLongClick(itemView.message);
            return true;
        }
        return false;
    }

    @Override
    public void bindMessage(PostMessage postMessage) {
        message = (ChatItemInfo) postMessage;
        super.bindMessage(postMessage);
        // This shares the received row's wording, so any change to recordText changes both sides.
        contentView.setText(LeftVoipChatItemView.recordText(getContext(), message));
    }

    @Override
    protected ImageView getAvatarView() {
        return avatarView;
    }

    @Override
    protected ImageView getSelectView() {
        return selectView;
    }

    /**
     * This layout has neither a source view nor a send-status view, so both getters return null.
     */
    @Override
    protected MessageSourceView getMessageSourceView() {
        return null;
    }

    @Override
    protected ChatSendStatusView getChatSendStatusView() {
        return null;
    }

    @Override
    protected PostMessage getMessage() {
        return message;
    }
}
