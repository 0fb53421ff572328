/*
 * Shows an incoming multipart chat message as a left-side bubble and handles taps on it. The
 * constructor inflates the layout and then wires listeners. bindMessage stores the message and
 * fills the title and content. Every listener reads that stored message when it fires, so they
 * rely on bindMessage having run. The base-class hooks return the views found in the layout, and
 * null for the source and emergency views, which this layout lacks.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.newmessage.model.MessageSource;
import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultiPartChatMessage;
import com.selnotro.atwork.modules.chat.voice.MultipartMessageHelper;
import com.selnotro.atwork.modules.chat.voice.ChatSettings;

public class LeftMultipartChatItemView extends LeftBasicUserChatItemView {

    private ImageView avatarView;
    private TextView nameView;
    private LinearLayout contentLayout;
    private TextView titleView;
    private TextView contentView;
    /**
     * Set only in bindMessage and read by every listener when it fires, so a reused view acts on
     * the message bound last.
     */
    MultiPartChatMessage message;
    private ImageView selectView;

    public LeftMultipartChatItemView(Context context) {
        super(context);
        // initView must run first, because initListeners attaches handlers to the views it
        // assigns.
        initView();
        initListeners();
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

    @Override
    protected void initListeners() {
        super.initListeners();


        avatarView.setOnClickListener(v -> {
            // Avatar taps are ignored for messages from an App source and while selecting.
            if (!MessageSource.App.equals(message.mFromType) && !selectMode && itemClickListener != null) {
                itemClickListener.onAvatarClick(message.from, message.mFromDomain);
            }
        });

        // long press on the avatar only reacts inside discussions
        avatarView.setOnLongClickListener(v -> {
            if (MessageSource.Discussion.equals(message.mToType) && !selectMode && itemClickListener != null) {
                itemClickListener.onAvatarLongClick(message.from, message.mFromDomain);
            }
            // Returning true consumes the long press even when nothing was called, so no click
            // follows it.
            return true;
        });

        setContentClickListener();
        setContentLongClickListener();

        // A tap on the whole item notifies the listener first, then toggles selection only in
        // select mode.
        setOnClickListener(v -> {
            itemClickListener.onItemViewClick();
            if (selectMode) {
                message.select = !message.select;
                select(message.select);
            }
        });

    }


    private void setContentLongClickListener() {
        contentLayout.setOnLongClickListener(v -> onItemLongClick());
    }


    private void setContentClickListener() {
        contentLayout.setOnClickListener(v -> onItemClick());
    }

    final void onItemClick() {
        // Shared singleton flag recording whether the last gesture on content was a long press;
        // onItemLongClick sets it, this clears it.
        ChatSettings.getInstance().setLongClicked(false);

        if (selectMode) {
            message.select  = !message.select ;
            select(message.select);
        } else {
            itemClickListener.onMultiPartClick(message);
        }
    }
    final boolean onItemLongClick() {
        ChatSettings.getInstance().setLongClicked(true);

        // In select mode this returns false, so the long press is not consumed and the release can
        // still arrive as a click, which toggles selection.
        if (!selectMode) {
            longClickListener.onMessageLongClick(message);
            return true;
        }
        return false;
    }

    @Override
    protected void refreshBackground() {
        // The same left bubble background is used whatever the selection state.
        contentLayout.setBackgroundResource(R.mipmap.bg_chat_left);
    }


    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.chat_left_multipart_message, this);
        avatarView = (ImageView) view.findViewById(R.id.chat_left_multipart_avatar);
        nameView = (TextView) view.findViewById(R.id.chat_left_multipart_username);
        contentLayout = (LinearLayout) view.findViewById(R.id.ll_chat_left_content);
        titleView = (TextView) view.findViewById(R.id.tv_multipart_title);
        contentView = (TextView) view.findViewById(R.id.tv_multipart_content);
        selectView = (ImageView)view.findViewById(R.id.left_multipart_select);
        // The selection mark starts hidden.
        selectView.setVisibility(View.GONE);
    }

    @Override
    public void bindMessage(PostMessage message) {
        super.bindMessage(message);

        // The cast throws ClassCastException for any other PostMessage type, so only multipart
        // messages may be bound here.
        this.message = (MultiPartChatMessage) message;

        // The title comes from the helper, while the body shows mContent unchanged.
        titleView.setText(MultipartMessageHelper.getTitle(this.message));
        contentView.setText(this.message.mContent);
    }


}
