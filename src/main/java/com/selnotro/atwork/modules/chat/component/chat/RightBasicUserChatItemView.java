/*
 * Base for chat rows that show the logged-in user's avatar whatever the message says. After the
 * parent binds a message, it passes that message and the stored resend listener to the subclass's
 * send-status view when there is one.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;
import com.selnotro.atwork.listener.ReSendListener;
import com.selnotro.atwork.modules.chat.component.ChatSendStatusView;
import com.selnotro.atwork.modules.chat.listener.ChatItemActionListener;
import com.selnotro.atwork.utils.AvatarLoader;

public abstract class RightBasicUserChatItemView extends BasicUserChatItemView implements ChatItemActionListener {


    private ReSendListener reSendListener;

    public RightBasicUserChatItemView(Context context) {
        super(context);
    }

    public RightBasicUserChatItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void bindAvatar(PostMessage chatPostMessage) {
        ImageView avatarView = getAvatarView();
        // The avatar comes from UserManager's login user id and domain, not from the message's
        // sender fields.
        AvatarLoader.setAvatar(avatarView, UserManager.getInstance().getLoginUserId(getContext()), UserManager.getInstance().getLoginUserDomainId(getContext()), false, true);
    }

    @Override
    public void setReSendListener(ReSendListener listener) {
        // The listener is only stored here and reaches the status view on the next onMessage, so
        // it must be set before binding to take effect.
        this.reSendListener = listener;
    }

    @Override
    public void onMessage(PostMessage message) {
        super.onMessage(message);

        updateSendStatus(message);
    }

    private void updateSendStatus(PostMessage message) {
        ChatSendStatusView statusView = getChatSendStatusView();
        // Subclasses without a status view return null, and the row then shows no send status.
        if (statusView == null) {
            return;
        }
        statusView.setChatPostMessage(message);
        statusView.setReSendListener(reSendListener);
    }

    protected abstract ChatSendStatusView getChatSendStatusView();

    /** Steps around showing and hiding the content; rows redraw their bubble after them. */
    protected void onShowContent() {
    }

    /**
     * Does nothing by default, like onShowContent.
     */
    protected void onHideContent() {
    }
}
