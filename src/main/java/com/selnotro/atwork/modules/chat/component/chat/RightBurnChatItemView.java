/*
 * Shows a burn message as a row with the logged-in user's avatar, a text bubble, a selection mark
 * and a send-status view. Clicks and long clicks on the text record in ChatSettings which kind of
 * press opened the message. After that, each press either toggles selection or reports to the
 * click listeners. The message is stored as a plain PostMessage without any cast.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;
import com.selnotro.atwork.modules.chat.component.ChatSendStatusView;
import com.selnotro.atwork.modules.chat.voice.ChatSettings;
import com.selnotro.atwork.utils.DrawableUtils;

public class RightBurnChatItemView extends RightBasicUserChatItemView {

    private ImageView avatarView;

    private ImageView selectView;


    private TextView contentView;

    private ChatSendStatusView statusView;

    private LinearLayout contentLayout;

    PostMessage message;


    /**
     * Only a Context constructor exists, so this row cannot be inflated from XML attributes.
     */
    public RightBurnChatItemView(Context context) {
        super(context);
        initViews();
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
    protected PostMessage getMessage() {
        return message;
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        contentView.setOnClickListener(v -> {
            // records whether the burn message was opened by a long click
            ChatSettings.getInstance().setLongClicked(false);
            if (selectMode) {
                message.select = !message.select;
                select(message.select);
            } else {
                itemClickListener.onMessageClick(message);
            }
        });
        contentView.setOnLongClickListener(v -> {
            // The flag is set before the select-mode check, so it turns true even in select mode;
            // there false is returned, the click handler runs on release, sets the flag back to
            // false and toggles the selection.
            ChatSettings.getInstance().setLongClicked(true);
            if (!selectMode) {
                longClickListener.onMessageLongClick(message);
                return true;
            }
            return false;
        });

    }

    private void initViews() {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.chat_right_burn_message, this);

        avatarView = (ImageView) view.findViewById(R.id.iv_chat_right_burn_avatar);
        contentLayout = (LinearLayout) view.findViewById(R.id.ll_tv_content);
        contentView = (TextView) view.findViewById(R.id.tv_chat_right_burn_content);
        selectView = (ImageView) view.findViewById(R.id.iv_right_burn_select);
        statusView = (ChatSendStatusView) view.findViewById(R.id.chat_right_image_status);

    }


    @Override
    public void onMessage(PostMessage chatPostMessage) {
        super.onMessage(chatPostMessage);

        // Stored after the parent's binding, which has already passed this message to statusView.
        this.message = chatPostMessage;

    }

    @Override
    protected void setBurnStyle() {
        super.setBurnStyle();
        DrawableUtils.applyBubbleBackground(contentLayout);

    }

    @Override
    protected void setNormalStyle() {
        super.setNormalStyle();
        DrawableUtils.applyBubbleBackground(contentLayout);

        // Only the normal style resets the content text color; the burn style leaves it as the
        // parent or an earlier style set it.
        contentView.setTextColor(ContextCompat.getColor(getContext(), R.color.common_text_color));

    }

    @Override
    protected ChatSendStatusView getChatSendStatusView() {
        // Unlike the bing rows this returns a real view, so the parent binds the message and
        // resend listener to it.
        return statusView;
    }



}
