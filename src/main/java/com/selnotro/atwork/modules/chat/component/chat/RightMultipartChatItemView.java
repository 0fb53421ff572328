/*
 * Shows a multi-part message sent by the current user as a chat row with a title and a body text.
 * The constructor inflates the layout, then wires click and long click on the content bubble.
 * bindMessage stores the cast message and fills the two text fields. A click toggles selection in
 * select mode and otherwise opens the message through the item click listener. Each click or long
 * click also records in the ChatSettings singleton whether the latest gesture was a long click,
 * and the bubble background is reapplied on entering and leaving select mode.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultiPartChatMessage;
import com.selnotro.atwork.modules.chat.component.ChatSendStatusView;
import com.selnotro.atwork.modules.chat.voice.ChatSettings;
import com.selnotro.atwork.modules.chat.voice.MultipartMessageHelper;
import com.selnotro.atwork.utils.DrawableUtils;

/**
 * 用户自己发出的多图文item
 */
public class RightMultipartChatItemView extends RightBasicUserChatItemView {


    /**
     * initViews must come before initListeners, because both listeners are attached to
     * contentLayout, which is null until inflation.
     */
    public RightMultipartChatItemView(Context context) {
        super(context);
        initViews();
        initListeners();
    }

    private ImageView avatarImageView;
    private ImageView selectImageView;
    private TextView titleText;
    private TextView contentText;
    private LinearLayout contentLayout;
    private ChatSendStatusView sendStatusView;
    private MultiPartChatMessage message;

    @Override
    protected ChatSendStatusView getChatSendStatusView() {
        return sendStatusView;
    }

    @Override
    protected ImageView getAvatarView() {
        return avatarImageView;
    }

    @Override
    protected ImageView getSelectView() {
        return selectImageView;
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
        bindClick();
        bindLongClick();
    }

    private void bindLongClick() {
        contentLayout.setOnLongClickListener(v -> handleLongClick());
    }

    private void bindClick() {
        contentLayout.setOnClickListener(v -> handleClick());
    }

    /**
     * Sets the long-click flag before the select-mode check, so it is recorded even when the event
     * is not consumed; returns true only outside select mode.
     */
    final boolean handleLongClick() {
        ChatSettings.getInstance().setLongClicked(true);
        if (!selectMode) {
            longClickListener.onMessageLongClick(message);
            return true;
        }
        return false;
    }

    /**
     * Clears the long-click flag in every mode. In select mode the message's select flag is
     * flipped and passed to select; otherwise the whole message goes to onMultiPartClick.
     */
    final void handleClick() {
        ChatSettings.getInstance().setLongClicked(false);
        if (selectMode) {
            message.select = !message.select;
            select(message.select);
        } else {
            itemClickListener.onMultiPartClick(message);
        }
    }

    /**
     * With this view as the root, inflate attaches the layout to it and returns this view, so the
     * lookups below search this row's own children.
     */
    private void initViews() {
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.chat_right_multipart_message, this);
        avatarImageView = (ImageView) view.findViewById(R.id.chat_right_multipart_avatar);
        titleText = (TextView) view.findViewById(R.id.tv_multipart_title);
        contentText = (TextView) view.findViewById(R.id.tv_multipart_content);
        contentLayout = (LinearLayout) view.findViewById(R.id.ll_chat_right_content);
        sendStatusView = (ChatSendStatusView) view.findViewById(R.id.chat_right_multipart_send_status);
        selectImageView = (ImageView) view.findViewById(R.id.right_multipart_select);
    }


    /**
     * Requires a MultiPartChatMessage, and other types throw ClassCastException. The title comes
     * from MultipartMessageHelper and the body from mContent.
     */
    @Override
    public void bindMessage(PostMessage postMessage) {
        super.bindMessage(postMessage);
        this.message = (MultiPartChatMessage) postMessage;
        titleText.setText(MultipartMessageHelper.getTitle(message));
        contentText.setText(message.mContent);


    }

    /**
     * Entry and exit make the same call, so the bubble background is rebuilt the same way in both
     * directions.
     */
    @Override
    protected void onSelectModeEntered() {
        DrawableUtils.applyBubbleBackground(contentLayout);
    }

    @Override
    protected void onSelectModeExited() {
        DrawableUtils.applyBubbleBackground(contentLayout);
    }
}
