/*
 * Shows a bing text message in a row: a title naming the sender, the message text and a jump
 * label, all inside one clickable bubble. The constructors inflate the layout and then wire
 * listeners, an order the listeners need because they attach to the inflated views. onMessage runs
 * the parent binding first, then stores the BingTextMessage for the click handlers and starts the
 * title load. The row has no source badge and no send-status view.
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
import com.selnotro.atwork.modules.chat.component.ChatSendStatusView;
import com.selnotro.atwork.utils.DrawableUtils;

public class RightBingTextChatItemView extends RightBasicUserChatItemView {


    private ImageView avatarView;

    private ImageView selectView;

    private TextView titleView;

    private TextView contentView;

    private TextView jumpView;

    private LinearLayout contentLayout;

    private BingTextMessage message;

    public RightBingTextChatItemView(Context context) {
        super(context);
        initViews();
        initListeners();
    }

    public RightBingTextChatItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        initListeners();
    }


    private void initViews() {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.chat_right_bing_text_message, this);
        contentLayout = (LinearLayout) view.findViewById(R.id.ll_chat_right_content);
        avatarView = (ImageView) view.findViewById(R.id.chat_right_text_avatar);
        selectView = (ImageView) view.findViewById(R.id.right_text_select);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        contentView = (TextView) view.findViewById(R.id.tv_content);
        jumpView = (TextView) view.findViewById(R.id.tv_click_jump);


    }

    @Override
    protected void initListeners() {
        super.initListeners();

        // All four views share one click handler and one long-click handler, so a press anywhere
        // on the bubble behaves the same.
        contentLayout.setOnClickListener(v -> handleClick());
        contentView.setOnClickListener(v -> handleClick());
        titleView.setOnClickListener(v -> handleClick());
        jumpView.setOnClickListener(v -> handleClick());

        contentLayout.setOnLongClickListener(v -> showLongClickMenu());
        contentView.setOnLongClickListener(v -> showLongClickMenu());
        titleView.setOnLongClickListener(v -> showLongClickMenu());
        jumpView.setOnLongClickListener(v -> showLongClickMenu());

    }

    /**
     * In select mode this returns false and leaves the long press unconsumed, so Android still
     * delivers a click on release and handleClick toggles the selection.
     */
    final boolean showLongClickMenu() {
        boolean toHandle = false;
        if (!selectMode) {
            longClickListener.onBingLongClick(message);
            toHandle = true;
        }

        return toHandle;
    }

    final void handleClick() {
        if (selectMode) {
            // Selection state lives on the message; flipping it from false to true then calls
            // select(true) to update the row.
            message.select = !message.select;
            select(message.select);

        } else {
            // Outside select mode a click is forwarded only when an item click listener is set.
            if (itemClickListener != null) {
                itemClickListener.onBingClick(message);
            }
        }
    }

    @Override
    protected PostMessage getMessage() {
        return message;
    }

    @Override
    protected MessageSourceView getMessageSourceView() {
        return null;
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
    public void onMessage(PostMessage chatPostMessage) {
        super.onMessage(chatPostMessage);
        message = (BingTextMessage) chatPostMessage;

        // The discussion id is passed only when the message was addressed to a discussion,
        // otherwise null; BingDataManager is given titleView and the bing_msg_receive_title format
        // to write the title.
        String forDiscussion = MessageSource.Discussion == message.mToType ? message.to : null;
        ChatAvatarRequest request = ChatAvatarRequest.newRequest().setTextView(titleView).setUserId(message.from).setDomainId(message.mFromDomain).setDiscussionId(forDiscussion).setFormat(AtworkApplication.getResourceString(R.string.bing_msg_receive_title));
        BingDataManager.getInstance().loadTitle(request);

        contentView.setText(message.mContent);

    }

    @Override
    protected ChatSendStatusView getChatSendStatusView() {
        // Returning null makes the parent skip send-status binding for this row.
        return null;
    }

    @Override
    protected void setBurnStyle() {
        super.setBurnStyle();
        // Both styles apply the same bubble background to contentLayout after the parent's
        // styling.
        DrawableUtils.applyBubbleBackground(contentLayout);

    }

    @Override
    protected void setNormalStyle() {
        super.setNormalStyle();
        DrawableUtils.applyBubbleBackground(contentLayout);
    }
}
