/*
 * Renders a short-video message received from someone else. The constructor inflates the left-hand
 * layout, keeps its child views and attaches click and long-click listeners to the content area.
 * bindMessage stores the message, lets the base class fill the shared parts through the getter
 * overrides, then shows a thumbnail decoded from the message's bytes. In select mode a tap toggles
 * the row's selection. Otherwise a tap goes to the item click listener and a long press to the
 * long-click listener.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage;

/**
 * A short video someone else sent, its first frame under a play mark: a tap opens it in the
 * viewer, a long press its menu.
 */
public class LeftMicroVideoChatItemView extends LeftBasicUserChatItemView {

    private ImageView avatarView;
    private TextView nameView;
    private ImageView selectView;
    private View contentView;
    private ImageView thumbnailView;
    private MessageSourceView messageSourceView;

    private MicroVideoChatMessage message;

    public LeftMicroVideoChatItemView(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.chat_left_micro_video_message, this);
        avatarView = view.findViewById(R.id.chat_left_micro_video_avatar);
        nameView = view.findViewById(R.id.chat_left_micro_video_username);
        selectView = view.findViewById(R.id.left_micro_video_select);
        contentView = view.findViewById(R.id.chat_left_micro_video_content);
        thumbnailView = view.findViewById(R.id.chat_left_micro_video_thumbnail);
        messageSourceView = view.findViewById(R.id.message_srouce_from);
        // This runs after the lookups above, because the override below dereferences contentView.
        initListeners();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        contentView.setOnClickListener(LeftMicroVideoClickListener.create(this));
        contentView.setOnLongClickListener(LeftMicroVideoChatItemLongClickListener.create(this));
    }

    public void onClick(View view) {
        // In select mode a tap flips the message's select flag and mirrors it in the row, so
        // nothing reaches the listener. Outside select mode, a missing listener makes the tap do
        // nothing.
        if (selectMode) {
            message.select = !message.select;
            select(message.select);
        } else if (null != itemClickListener) {
            itemClickListener.onMicroVideoClick(message);
        }
    }

    /**
     * Consumes the long press by returning true only outside select mode. In select mode it
     * returns false, so the press is not consumed.
     */
    static boolean handleLongClick(LeftMicroVideoChatItemView itemView, View view) {
        if (!itemView.selectMode) {
            itemView.longClickListener.onMicroVideoLongClick(itemView.message);
            return true;
        }
        return false;
    }

    @Override
    public void bindMessage(PostMessage postMessage) {
        // The field is set before super.bindMessage, so getMessage already returns this message if
        // the base class asks for it while binding.
        message = (MicroVideoChatMessage) postMessage;
        super.bindMessage(postMessage);
        // When there are no thumbnail bytes the image is cleared, so a rebound row does not keep
        // showing an earlier video's frame.
        if (null == message.thumbnails) {
            thumbnailView.setImageDrawable(null);
        } else {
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
    protected TextView getNameView() {
        return nameView;
    }

    /**
     * This layout has no emergency-confirm view, so null is returned.
     */
    @Override
    protected TextView getConfirmEmergencyView() {
        return null;
    }

    @Override
    protected PostMessage getMessage() {
        return message;
    }
}
