/*
 * Renders a short video the user sent. It mirrors the received row, but has a send-status view and
 * no name view. The constructor inflates the layout and attaches lambdas to the content area.
 * bindMessage stores the message, lets the base class bind the shared parts through the getters,
 * and decodes the thumbnail bytes into the image view. Taps toggle selection in select mode or go
 * to the item click listener's video handler; long presses outside select mode go to the
 * long-click listener.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage;
import com.selnotro.atwork.modules.chat.component.ChatSendStatusView;

/**
 * A short video the user sent, its first frame under a play mark: a tap opens it in the viewer,
 * a long press its menu.
 */
public class RightMicroVideoChatItemView extends RightBasicUserChatItemView {

    private ImageView avatarView;
    private ImageView selectView;
    private View contentView;
    private ImageView thumbnailView;
    private ChatSendStatusView sendStatusView;
    private MessageSourceView messageSourceView;

    private MicroVideoChatMessage message;

    public RightMicroVideoChatItemView(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.chat_right_micro_video_message, this);
        avatarView = view.findViewById(R.id.chat_right_micro_video_avatar);
        selectView = view.findViewById(R.id.right_micro_video_select);
        contentView = view.findViewById(R.id.chat_right_micro_video_content);
        thumbnailView = view.findViewById(R.id.chat_right_micro_video_thumbnail);
        sendStatusView = view.findViewById(R.id.chat_right_micro_video_send_status);
        messageSourceView = view.findViewById(R.id.message_srouce_from);
        // This runs after the lookups, because the lambdas are attached to contentView.
        initListeners();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        contentView.setOnClickListener(v -> {
            if (selectMode) {
                message.select = !message.select;
                select(message.select);
            } else if (null != itemClickListener) {
                itemClickListener.onMicroVideoClick(message);
            }
        });
        contentView.setOnLongClickListener(v -> {
            if (!selectMode) {
                longClickListener.onMicroVideoLongClick(message);
                return true;
            }
            // In select mode the long press is not consumed.
            return false;
        });
    }

    @Override
    public void bindMessage(PostMessage postMessage) {
        // The field is set before super.bindMessage, so getMessage returns this message while the
        // base class binds.
        message = (MicroVideoChatMessage) postMessage;
        super.bindMessage(postMessage);
        // Missing thumbnail bytes clear the image, so a rebound row drops the earlier frame.
        if (null == message.thumbnails) {
            thumbnailView.setImageDrawable(null);
        } else {
            // The whole byte array is decoded. If the bytes cannot be decoded, decodeByteArray
            // returns null and the image ends up empty.
            thumbnailView.setImageBitmap(BitmapFactory.decodeByteArray(message.thumbnails, 0, message.thumbnails.length));
        }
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
        return messageSourceView;
    }

    @Override
    protected ChatSendStatusView getChatSendStatusView() {
        return sendStatusView;
    }

    @Override
    protected PostMessage getMessage() {
        return message;
    }
}
