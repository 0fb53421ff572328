package com.selnotro.atwork.modules.group.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.selnotro.atwork.infrastructure.model.ChatSession;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.modules.chat.component.SessionItemView;

/**
 * Group chats as rows: avatar and name.
 */
public class DiscussionAdapter extends ArrayAdapter<Discussion> {

    public DiscussionAdapter(Context context) {
        super(context, 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SessionItemView itemView = convertView instanceof SessionItemView ? (SessionItemView) convertView : new SessionItemView(getContext());
        Discussion discussion = getItem(position);
        ChatSession session = new ChatSession();
        session.type = SessionType.Discussion;
        session.name = discussion.mName;
        session.avatar = discussion.mAvatar;
        itemView.bindSession(session);
        itemView.setLineVisible(position < getCount() - 1);
        return itemView;
    }
}
