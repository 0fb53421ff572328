/*
 * Displays an outgoing image message and dims it while its file transfer is in progress, showing
 * the percentage on top. bindMessage stores the message, starts the image load and then updates
 * the upload overlay, but only if the image view's tag still matches the message's delivery id.
 * setUploadProgress is public and can be called repeatedly with new percentages as a transfer
 * advances. Click handling uses the shared select-mode rules of the base class.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.newmessage.ChatSendState;
import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;
import com.selnotro.atwork.modules.chat.component.ChatSendStatusView;
import com.selnotro.atwork.utils.ChatImageHelper;
import com.selnotro.atwork.utils.DrawableUtils;

public class RightImageChatItemView extends RightBasicUserChatItemView {

    private ImageView avatarView;
    private ImageView contentView;

    private Context mContext;
    private TextView uploadProgressView;

    ImageChatMessage message;
    private ImageView selectView;

    private MessageSourceView messageSourceView;
    private ChatSendStatusView sendStatusView;

    public RightImageChatItemView(Context context) {
        super(context);
        this.mContext = context;
        initViews();
        initListeners();
    }

    @Override
    protected ChatSendStatusView getChatSendStatusView() {
        return this.sendStatusView;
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

        // Outside select mode a tap opens the image, and only when a click listener has been set.
        contentView.setOnClickListener(v -> {
            if (selectMode) {
                message.select = !message.select;
                select(message.select);
            } else if (itemClickListener != null) {
                itemClickListener.onImageMessageClick(message);
            }
        });
        contentView.setOnLongClickListener(v -> {
            if (!selectMode) {
                longClickListener.onImageLongClick(message);
                return true;
            }
            return false;
        });

    }

    @Override
    public void bindMessage(PostMessage postMessage) {
        super.bindMessage(postMessage);

        // The message has to be stored before the image load and the upload refresh, since both
        // read it.
        setImageChatMessage((ImageChatMessage) postMessage);
        ChatImageHelper.loadChatImage(message, contentView);

        refreshUploadState((ImageChatMessage) postMessage);
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View contentView = inflater.inflate(R.layout.chat_right_image_mesasge, this);
        this.avatarView = (ImageView) contentView.findViewById(R.id.chat_right_image_avatar);
        this.contentView = (ImageView) contentView.findViewById(R.id.chat_right_image_content);
        this.sendStatusView = (ChatSendStatusView) contentView.findViewById(R.id.chat_right_image_status);
        this.uploadProgressView = (TextView) contentView.findViewById(R.id.chat_right_image_upload_progress);
        this.uploadProgressView.setVisibility(GONE);
        this.selectView = (ImageView) contentView.findViewById(R.id.right_image_select);
        this.messageSourceView = (MessageSourceView) contentView.findViewById(R.id.message_srouce_from);
    }

    public void setImageChatMessage(ImageChatMessage message) {
        this.message = message;
    }

    /**
     * The overlay is left alone when the view's tag no longer matches this message's delivery id,
     * so it is only updated when the view is still bound to this message.
     */
    private void refreshUploadState(ImageChatMessage postMessage) {
        if (isBoundTo(postMessage)) {
            // Progress is shown only while the message is still sending and its file is
            // transferring; any other combination restores full opacity and hides the percentage.
            if (ChatSendState.Sending.equals(postMessage.chatStatus)
                    && (FileTransferStatus.DOWNLOADING.equals(postMessage.fileStatus) || FileTransferStatus.SENDING.equals(postMessage.fileStatus))) {
                setUploadProgress(this.message.progress);
            } else {
                // A value of 255 is fully opaque for both the background drawable and the view's
                // integer alpha.
                this.contentView.getBackground().setAlpha(255);
                this.contentView.setAlpha(255);
                this.uploadProgressView.setVisibility(GONE);
            }
        }
    }

    /**
     * Maps the percentage linearly onto alpha as 50 plus twice the percent, so 0 gives 50, 40
     * gives 130 and 100 gives 250, which means the image grows more opaque as the upload advances.
     */
    public void setUploadProgress(int percent) {
        int alpha = 50 + percent * 2;
        this.contentView.getBackground().setAlpha(alpha);
        this.contentView.setAlpha(alpha);
        // At 0 and at 100 the text is hidden, so a number appears only for a transfer that has
        // started and not yet finished.
        if (100 == percent || percent == 0) {
            this.uploadProgressView.setVisibility(GONE);
        } else {
            this.uploadProgressView.setVisibility(VISIBLE);
            this.uploadProgressView.setText(String.valueOf(percent));
        }

    }


    /**
     * The tag is compared against the delivery id, so a view with no tag never counts as bound.
     */
    private boolean isBoundTo(PostMessage postMessage) {
        return contentView.getTag() != null && contentView.getTag().equals(postMessage.deliveryId);
    }


    /**
     * The bubble background is applied to the image both when content is hidden and when it is
     * shown, so the bubble styling is restored after the base class updates the content.
     */
    @Override
    protected void onHideContent() {
        super.onHideContent();
        DrawableUtils.applyBubbleBackground(contentView);
    }

    @Override
    protected void onShowContent() {
        super.onShowContent();
        DrawableUtils.applyBubbleBackground(contentView);
    }

}
