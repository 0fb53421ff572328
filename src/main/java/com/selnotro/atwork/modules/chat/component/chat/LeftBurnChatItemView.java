/*
 * Row for a burn message from another member, built from an inflated layout with no source line.
 * Taps and long presses on the content reach the static onBurnClick and onBurnLongClick through
 * listener objects created with this row. Both methods write a shared long-click flag in
 * ChatSettings before acting. In select mode a tap flips the message's select flag instead of
 * reporting the message.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;
import com.selnotro.atwork.modules.chat.voice.ChatSettings;

/**
 * A burn-after-reading message someone else sent: a fixed label hides it until a tap reads it.
 */
public class LeftBurnChatItemView extends LeftBasicUserChatItemView {

    private ImageView avatarView;
    private ImageView selectView;
    private TextView nameView;
    private TextView contentView;

    private PostMessage message;

    public LeftBurnChatItemView(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.chat_left_burn_message, this);
        avatarView = view.findViewById(R.id.iv_chat_left_burn_avatar);
        selectView = view.findViewById(R.id.iv_left_burn_select);
        nameView = view.findViewById(R.id.tv_chat_left_burn_username);
        contentView = view.findViewById(R.id.tv_chat_left_burn_content);
        // Called after the lookups because the override installs listeners on contentView.
        initListeners();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        contentView.setOnClickListener(LeftBurnChatItemClickListener.create(this));
        contentView.setOnLongClickListener(LeftBurnChatItemLongClickListener.create(this));
    }

    /** A tap reads the message through the chat's confirm step; in select mode it ticks the row. */
    static void onBurnClick(LeftBurnChatItemView itemView, View view) {
        ChatSettings.getInstance().setLongClicked(false);
        if (itemView.selectMode) {
            itemView.message.select = !itemView.message.select;
            itemView.select(itemView.message.select);
        } else {
            itemView.itemClickListener.onMessageClick(itemView.message);
        }
    }

    /**
     * Returning true consumes the long press. In select mode it returns false, so on release
     * Android still performs the click, and onBurnClick then toggles the selection and sets the
     * flag back to false.
     */
    static boolean onBurnLongClick(LeftBurnChatItemView itemView, View view) {
        ChatSettings.getInstance().setLongClicked(true);
        if (!itemView.selectMode) {
            itemView.longClickListener.onMessageLongClick(itemView.message);
            return true;
        }
        return false;
    }

    @Override
    public void bindMessage(PostMessage postMessage) {
        // Stored before super.bindMessage, so getMessage returns this message during the shared
        // binding steps.
        message = postMessage;
        super.bindMessage(postMessage);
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
        // Returning null makes the base skip the source line and its styling.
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
