/*
 * Renders an incoming Bing text message: a title line built asynchronously from the sender, the
 * message content, and a dot that shows while the Bing is not yet confirmed. The constructors
 * inflate the layout and then install listeners, in that order, because initListeners attaches to
 * the inflated views. The title, content, jump link and their container share one click handler
 * and one long-press handler. These toggle selection in select mode and otherwise pass the
 * BingTextMessage to the click or long-click listener. The bound message is kept in bingMessage
 * and returned from getMessage for the inherited handlers.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.newmessage.model.MessageSource;
import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingTextMessage;
import com.selnotro.atwork.manager.BingDataManager;
import com.selnotro.atwork.manager.model.ChatAvatarRequest;

import java.util.UUID;

/**
 * Bing
 *
 */
public class LeftBingTextChatItemView extends LeftBasicUserChatItemView {

    private LinearLayout contentLayout;

    private ImageView avatarView;
    private TextView nameView;
    private ImageView selectView;
    private TextView titleView;
    private TextView contentView;
    private TextView jumpView;
    ImageView dotView;
    private BingTextMessage bingMessage;

    // =================================view================================
    public LeftBingTextChatItemView(Context context) {
        super(context);
        initViews();
        initListeners();
    }

    public LeftBingTextChatItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        initListeners();
    }

    // =================================methods================================
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.chat_left_bing_text_message, this);

        this.contentLayout = (LinearLayout) view.findViewById(R.id.ll_chat_left_content);
        this.avatarView = (ImageView) view.findViewById(R.id.chat_left_text_avatar);
        this.nameView = (TextView) view.findViewById(R.id.chat_left_text_username);
        this.selectView = (ImageView) view.findViewById(R.id.left_text_select);

        this.titleView = (TextView) view.findViewById(R.id.tv_title);
        this.contentView = (TextView) view.findViewById(R.id.tv_content);
        this.jumpView = (TextView) view.findViewById(R.id.tv_click_jump);
        this.dotView = (ImageView) view.findViewById(R.id.iv_dot);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        this.contentLayout.setOnClickListener(v -> onContentClick());
        this.contentView.setOnClickListener(v -> onContentClick());
        this.titleView.setOnClickListener(v -> onContentClick());
        this.jumpView.setOnClickListener(v -> onContentClick());

        // ===============================long click====================================
        this.contentLayout.setOnLongClickListener(v -> onLongClick());
        this.contentView.setOnLongClickListener(v -> onLongClick());
        this.titleView.setOnLongClickListener(v -> onLongClick());
        this.jumpView.setOnLongClickListener(v -> onLongClick());
    }



    /**
     * Outside select mode the long press is forwarded and consumed; in select mode it returns
     * false, leaving the press unconsumed.
     */
    final boolean onLongClick() {
        if (!selectMode) {
            longClickListener.onBingLongClick(bingMessage);
            return true;
        }

        return false;
    }

    /**
     * In select mode a tap toggles the message's selection and stops; otherwise the Bing is handed
     * to itemClickListener when one is set.
     */
    final void onContentClick() {
        if (selectMode) {
            bingMessage.select = !bingMessage.select;
            select(bingMessage.select);

            return;
        }

        if (null != itemClickListener) {
            itemClickListener.onBingClick(bingMessage);
        }
    }



    // ========================================data============================================
    @Override
    public void bindMessage(PostMessage message) {
        super.bindMessage(message);
        // Every message bound to this view must be a BingTextMessage; any other type makes this
        // cast throw ClassCastException.
        this.bingMessage = (BingTextMessage) message;


        String teamId = null;
        // The discussion id is passed only for discussion messages, so the sender's name is
        // resolved within that discussion; other chats pass null.
        if (MessageSource.Discussion == bingMessage.mToType) {
            teamId = bingMessage.to;
        }

        // The title is filled asynchronously from the sender's name, using the
        // bing_msg_receive_title string as the format.
        ChatAvatarRequest title = ChatAvatarRequest.newRequest()
                .setTextView(this.titleView).setUserId(bingMessage.from)
                .setDomainId(bingMessage.mFromDomain).setDiscussionId(teamId)
                .setFormat(AtworkApplication.getResourceString(R.string.bing_msg_receive_title));
        BingDataManager.getInstance().loadTitle(title);

        refreshDotState();

        this.contentView.setText(bingMessage.mContent);
    }


    private void refreshDotState() {
        // A fresh random tag on each bind marks which request the dot belongs to; rebinding
        // replaces the tag, so a callback from an earlier bind fails the comparison below and is
        // dropped.
        String uuid = UUID.randomUUID().toString();
        dotView.setTag(uuid);

        BingDataManager.getInstance().queryBingConfirmed(bingMessage.mBingId, isRead -> {
            // ignore results for a message this view no longer shows
            if (uuid.equals(dotView.getTag())) {
                // Confirmed Bings hide the dot; unconfirmed ones show it.
                if (isRead) {
                    dotView.setVisibility(View.GONE);
                } else {
                    dotView.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    @Override
    protected ImageView getSelectView() {
        return selectView;
    }

    @Override
    protected TextView getNameView() {
        return nameView;
    }

    @Override
    protected TextView getConfirmEmergencyView() {
        // This layout has no emergency label, so updateEmergencyView returns without doing
        // anything.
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
        return bingMessage;
    }
}
