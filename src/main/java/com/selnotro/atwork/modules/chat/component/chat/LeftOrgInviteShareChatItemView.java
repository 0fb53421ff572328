package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.view.View;

/**
 * An invitation to an org someone else shared, as a card like a link's: a tap opens the org's
 * join page, a long press the message's menu.
 */
public class LeftOrgInviteShareChatItemView extends LeftLinkShareChatItemView {

    public LeftOrgInviteShareChatItemView(Context context) {
        super(context);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        contentLayout.setOnClickListener(LeftOrgInviteShareChatItemViewFirstClickListener.create(this));
        contentLayout.setOnLongClickListener(LeftOrgInviteShareChatItemViewFirstLongClickListener.create(this));
    }

    public void onClick(View view) {
        handleClick(this, view);
    }

    public boolean onLongClick(View view) {
        return handleLongClick(this, view);
    }
}
