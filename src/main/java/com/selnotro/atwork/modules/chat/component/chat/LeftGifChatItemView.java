/*
 * Row for a GIF from another member: bindMessage hands the GIF view and its tag icon to
 * ImageChatHelper.showGif, and the base binds the source line. Taps on the GIF go to handleClick
 * and long presses to handleLongClick. Outside select mode they report the message through
 * onImageMessageClick and onImageLongClick, the same callbacks the picture row uses.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;
import com.selnotro.atwork.utils.ImageChatHelper;

import pl.droidsonroids.gif.GifImageView;

/**
 * A GIF someone else sent, marked as a GIF: a tap opens it, a long press its menu.
 */
public class LeftGifChatItemView extends LeftBasicUserChatItemView {

    private ImageView avatarView;
    private TextView nameView;
    private ImageView selectView;
    private GifImageView gifView;
    private ImageView gifTagView;
    private MessageSourceView messageSourceView;

    private ImageChatMessage message;

    public LeftGifChatItemView(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.chat_left_gif_message, this);
        avatarView = view.findViewById(R.id.chat_left_gif_avatar);
        nameView = view.findViewById(R.id.chat_left_gif_username);
        selectView = view.findViewById(R.id.left_gif_select);
        gifView = view.findViewById(R.id.chat_left_gif_content);
        gifTagView = view.findViewById(R.id.iv_tag_gif);
        messageSourceView = view.findViewById(R.id.message_srouce_from);
        initListeners();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        gifView.setOnClickListener(LeftGifChatItemClickListener.create(this));
        gifView.setOnLongClickListener(LeftGifChatItemLongClickListener.create(this));
    }

    /**
     * In select mode a tap only flips the message's select flag and shows it. Outside select mode,
     * a missing click listener makes the tap do nothing.
     */
    static void handleClick(LeftGifChatItemView itemView, View view) {
        if (itemView.selectMode) {
            itemView.message.select = !itemView.message.select;
            itemView.select(itemView.message.select);
        } else if (null != itemView.itemClickListener) {
            itemView.itemClickListener.onImageMessageClick(itemView.message);
        }
    }

    /**
     * True consumes the press. False in select mode lets the release be handled as a tap, which
     * toggles the selection.
     */
    static boolean handleLongClick(LeftGifChatItemView itemView, View view) {
        if (!itemView.selectMode) {
            itemView.longClickListener.onImageLongClick(itemView.message);
            return true;
        }
        return false;
    }

    @Override
    public void bindMessage(PostMessage postMessage) {
        // The cast limits binding to ImageChatMessage. Storing the message before super keeps
        // getMessage current during the base steps.
        message = (ImageChatMessage) postMessage;
        super.bindMessage(postMessage);
        ImageChatHelper.showGif(getContext(), gifView, gifTagView, message);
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
        // A non-null source view makes the base bind the message's source line and style it for
        // burn or normal mode.
        return messageSourceView;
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
