package com.selnotro.atwork.modules.chat.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selnotro.atwork.infrastructure.model.ChatSession;
import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;
import com.selnotro.atwork.listener.ReSendListener;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.modules.chat.component.MessageCallback;
import com.selnotro.atwork.modules.chat.component.chat.BasicChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.LeftTextChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.RightTextChatItemView;
import com.selnotro.atwork.modules.chat.listener.ChatItemActionListener;
import com.selnotro.atwork.modules.chat.listener.ChatItemClickListener;
import com.selnotro.atwork.modules.chat.listener.ChatItemLongClickListener;
import com.selnotro.atwork.modules.chat.listener.ChatSenderListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a chat: one row view per kind of message, on the right for the user's own messages
 * and on the left for the others'.
 */
public class ChatDetailArrayListAdapter extends BaseAdapter {

    /** The kinds of row; a message that no other kind takes shows as a text row. */
    enum RowType {
        LEFT_TEXT, RIGHT_TEXT
    }

    private final Activity activity;

    private final ChatSession session;

    private final ChatItemClickListener itemClickListener;

    private final ChatItemLongClickListener longClickListener;

    private final ReSendListener reSendListener;

    private final ChatSenderListener senderListener;

    private List<PostMessage> messages = new ArrayList<>();

    public ChatDetailArrayListAdapter(Activity activity, ChatSession session, ChatItemClickListener itemClickListener,
                                      ChatItemLongClickListener longClickListener, ReSendListener reSendListener,
                                      ChatSenderListener senderListener) {
        this.activity = activity;
        this.session = session;
        this.itemClickListener = itemClickListener;
        this.longClickListener = longClickListener;
        this.reSendListener = reSendListener;
        this.senderListener = senderListener;
    }

    public void setChatMessages(List<PostMessage> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public PostMessage getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return RowType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        return rowTypeOf(getItem(position)).ordinal();
    }

    RowType rowTypeOf(PostMessage message) {
        boolean mine = null != message.from && message.from.equals(UserManager.getInstance().getLoginUserId(activity));
        return mine ? RowType.RIGHT_TEXT : RowType.LEFT_TEXT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PostMessage message = getItem(position);
        View row = convertView;
        if (null == row) {
            row = createRow(RowType.values()[getItemViewType(position)]);
            if (row instanceof BasicChatItemView) {
                ((BasicChatItemView) row).setChatItemClickListener(itemClickListener);
                ((BasicChatItemView) row).setChatItemLongClickListener(longClickListener);
            }
            if (row instanceof ChatItemActionListener) {
                ((ChatItemActionListener) row).setReSendListener(reSendListener);
            }
        }
        ((MessageCallback) row).onMessage(message);
        return row;
    }

    private View createRow(RowType type) {
        switch (type) {
            case RIGHT_TEXT:
                return new RightTextChatItemView(activity);
            default:
                return new LeftTextChatItemView(activity);
        }
    }
}
