/*
 * Base for chat rows that carry a sender avatar and a selection check mark, adding a multi-select
 * mode on top of the shared chat item behaviour. showSelectMode and hideSelectMode flip the
 * selectMode flag and the check mark's visibility, and both click handlers read that flag to
 * choose between notifying itemClickListener and toggling the bound message's select field. The
 * check mark image is redrawn from message.select on every bind and every toggle, so the selection
 * lives in the message object, not in the view.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.newmessage.model.MessageSource;
import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;
import com.selnotro.atwork.modules.chat.listener.ChatItemModeListener;

public abstract class BasicUserChatItemView extends BasicChatItemView implements ChatItemModeListener {

    protected boolean selectMode;

    public BasicUserChatItemView(Context context) {
        super(context);

    }

    public BasicUserChatItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }


    /**
     * Subclasses call this after their views exist; in select mode an avatar tap toggles selection
     * instead of opening the sender.
     */
    protected void initListeners() {
        getAvatarView().setOnClickListener(v -> {
            if (!selectMode && null != itemClickListener) {
                // app avatars are not clickable
                if (!MessageSource.App.equals(getMessage().mFromType)) {
                    itemClickListener.onAvatarClick(getMessage().from, getMessage().mFromDomain);
                }
            } else if (selectMode) {
                getMessage().select = !getMessage().select;
                select(getMessage().select);
            }
        });

        setOnClickListener(v -> {
            // The item-click callback fires even in select mode, before the selection toggle
            // below.
            if (null != itemClickListener) {
                itemClickListener.onItemViewClick();
            }
            PostMessage message = getMessage();
            if (null != message && selectMode) {
                message.select = !message.select;
                select(message.select);
            }
        });
    }


    @Override
    public void bindMessage(PostMessage message) {
        super.bindMessage(message);

        // Restores the check mark from the new message so a reused row does not keep the previous
        // message's state.
        select(message.select);
    }


    @Override
    public void hideSelectMode() {
        getSelectView().setVisibility(View.GONE);

        this.selectMode = false;
        onSelectModeExited();
    }

    protected void onSelectModeEntered() {
    }

    protected void onSelectModeExited() {
    }

    protected abstract ImageView getSelectView();


    /**
     * Only swaps the icon; when there is no select view this does nothing.
     */
    protected void select(boolean isSelected) {
        ImageView selectView = getSelectView();

        if (null == selectView) {
            return;
        }

        if (isSelected) {
            selectView.setImageResource(R.mipmap.icon_selected);

        } else {
            selectView.setImageResource(R.mipmap.icon_seclect_no_circular);
        }
    }

    @Override
    public void showSelectMode() {
        this.selectMode = true;

        getSelectView().setVisibility(View.VISIBLE);
        onSelectModeEntered();
    }
}
