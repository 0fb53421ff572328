/*
 * Displays an outgoing file message as a file row inside a chat bubble, built on the shared
 * right-side user item base class. The constructor inflates the layout before it wires the
 * listeners, since the listeners attach to the inflated file row. bindMessage stores the file
 * message and hands it to the file row for rendering, and the click handlers later read that
 * stored message to either toggle selection or open or long-press the file.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileChatMessage;
import com.selnotro.atwork.modules.chat.component.ChatSendStatusView;
import com.selnotro.atwork.utils.DrawableUtils;

public class RightFileChatDetailItem extends RightBasicUserChatItemView {

    FileChatMessage message;
    private MessageSourceView messageSourceView;
    private ImageView selectView;
    private ChatFileItemView fileLineView;
    private ImageView avatarView;
    private ChatSendStatusView sendStatusView;

    @Override
    protected ChatSendStatusView getChatSendStatusView() {
        return this.sendStatusView;
    }

    public RightFileChatDetailItem(Context context) {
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
        return this.messageSourceView;
    }

    @Override
    protected PostMessage getMessage() {
        return this.message;
    }


    @Override
    protected void initListeners() {
        super.initListeners();

        // In select mode a tap toggles selection; otherwise it opens the file through the item
        // click listener, which is called without a null check, so it has to be set by the time of
        // a tap.
        fileLineView.setOnClickListener(v -> {
            if (selectMode) {
                message.select = !message.select;
                select(message.select);
            } else {
                itemClickListener.onFileMessageClick(message);
            }
        });
        // Returning true consumes the long press, while in select mode it returns false so the
        // press is not consumed.
        fileLineView.setOnLongClickListener(v -> {
            if (!selectMode) {
                longClickListener.onFileLongClick(message);
                return true;
            }
            return false;
        });
    }

    private void initViews() {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View contentView = inflater.inflate(R.layout.chat_right_file_transfer_message, this);

        this.fileLineView = (ChatFileItemView) contentView.findViewById(R.id.chat_right_file_line);
        this.selectView = (ImageView) contentView.findViewById(R.id.right_file_select);
        this.avatarView = (ImageView) contentView.findViewById(R.id.chat_right_file_icon);
        this.sendStatusView = (ChatSendStatusView) contentView.findViewById(R.id.chat_right_file_status);
        this.messageSourceView = (MessageSourceView) contentView.findViewById(R.id.message_srouce_from);
    }


    private void setFileChatMessage(FileChatMessage message) {
        this.message = message;
    }

    /**
     * The base class binds first, then the message is stored before the file row is bound, so any
     * handler that fires afterwards sees the same message the row shows.
     */
    @Override
    public void bindMessage(PostMessage postMessage) {
        super.bindMessage(postMessage);

        setFileChatMessage((FileChatMessage) postMessage);
        this.fileLineView.bind(this.message);
    }


    /**
     * The bubble background is applied to the file row both when content is shown and when it is
     * hidden, so the bubble styling is restored after the base class updates the content.
     */
    @Override
    protected void onShowContent() {
        super.onShowContent();
        DrawableUtils.applyBubbleBackground(fileLineView);


    }

    @Override
    protected void onHideContent() {
        super.onHideContent();
        DrawableUtils.applyBubbleBackground(fileLineView);
    }
}
