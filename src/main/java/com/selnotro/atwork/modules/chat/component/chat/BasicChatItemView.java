/*
 * Base for chat message rows: subclasses supply the avatar view, source view and current message
 * through the abstract getters, and bindMessage runs the shared steps. It fills the avatar when an
 * avatar view exists and binds the source line when a source view exists. It then applies the burn
 * or normal style, chosen from BurnModeUtil at that moment, and finally calls refreshBackground.
 * The click and long-press listeners are only stored here for subclasses to call. updateAvatar,
 * refreshBackground and resetStyle do nothing unless overridden.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;
import com.selnotro.atwork.modules.chat.component.MessageCallback;
import com.selnotro.atwork.modules.chat.listener.ChatItemClickListener;
import com.selnotro.atwork.modules.chat.listener.ChatItemLongClickListener;
import com.selnotro.atwork.modules.chat.voice.BurnModeUtil;

/**
 * A row of a chat that shows one message: its avatar, its source line and its look in normal or
 * burn mode.
 */
public abstract class BasicChatItemView extends RelativeLayout implements MessageCallback {

    protected ChatItemClickListener itemClickListener;

    protected ChatItemLongClickListener longClickListener;

    public BasicChatItemView(Context context) {
        super(context);
    }

    public BasicChatItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected abstract ImageView getAvatarView();

    protected abstract MessageSourceView getMessageSourceView();

    protected abstract PostMessage getMessage();

    public void setChatItemClickListener(ChatItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setChatItemLongClickListener(ChatItemLongClickListener listener) {
        this.longClickListener = listener;
    }

    /** Shows the message: the adapter's call for each row it hands out. */
    @Override
    public void onMessage(PostMessage message) {
        bindMessage(message);
    }

    /**
     * Subclasses may return null from getAvatarView or getMessageSourceView to skip that step.
     * Burn mode is read on each bind, so rows bound before the mode changes keep their old style
     * until they are bound again.
     */
    public void bindMessage(PostMessage message) {
        if (null != getAvatarView()) {
            bindAvatar(message);
        }
        MessageSourceView sourceView = getMessageSourceView();
        if (null != sourceView) {
            sourceView.bindMessage(message);
        }
        if (BurnModeUtil.isBurnMode()) {
            setBurnStyle();
        } else {
            setNormalStyle();
        }
        refreshBackground();
    }

    protected void bindAvatar(PostMessage message) {
        updateAvatar(message);
    }

    protected void updateAvatar(PostMessage message) {
    }

    protected void setBurnStyle() {
        MessageSourceView sourceView = getMessageSourceView();
        if (null != sourceView) {
            sourceView.setBurnStyle();
        }
    }

    protected void setNormalStyle() {
        MessageSourceView sourceView = getMessageSourceView();
        if (null != sourceView) {
            sourceView.setNormalStyle();
        }
        // resetStyle runs only on the normal path, after the source line's style is set; the burn
        // path never calls it.
        resetStyle();
    }

    protected void refreshBackground() {
    }

    protected void resetStyle() {
    }
}
