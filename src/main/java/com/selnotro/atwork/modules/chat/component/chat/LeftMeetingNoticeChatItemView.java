/*
 * Row for a meeting notice from another member: each bind refreshes the meeting notice view from
 * the inflated layout with the message. A tap on that view outside select mode passes the meeting
 * info built from the message to onMeetingClick. A long press reports the message through
 * onMessageLongClick. The row has no source line and no confirm view, as both getters return null.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.meeting.MeetingNoticeMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;

/** A meeting notice another member sent. */
public class LeftMeetingNoticeChatItemView extends LeftBasicUserChatItemView {

    private ImageView avatarView;
    private TextView nameView;
    private ImageView selectView;
    private MeetingNoticeItemView meetingNoticeView;
    private MeetingNoticeMessage message;

    public LeftMeetingNoticeChatItemView(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.chat_left_meeting_notice_message, this);
        avatarView = view.findViewById(R.id.chat_left_text_avatar);
        nameView = view.findViewById(R.id.chat_left_text_username);
        selectView = view.findViewById(R.id.left_text_select);
        meetingNoticeView = view.findViewById(R.id.view_meeting_notice);
        initListeners();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        meetingNoticeView.setOnClickListener(LeftMeetingNoticeChatItemClickListener.create(this));
        meetingNoticeView.setOnLongClickListener(LeftMeetingNoticeChatItemLongClickListener.create(this));
    }

    static void handleClick(LeftMeetingNoticeChatItemView itemView, View view) {
        if (itemView.selectMode) {
            itemView.message.select = !itemView.message.select;
            itemView.select(itemView.message.select);
        } else if (null != itemView.itemClickListener) {
            // The meeting info is built at tap time from the message and this row's context, not
            // stored at bind.
            itemView.itemClickListener.onMeetingClick(itemView.message.getMeetingInfo(itemView.getContext()));
        }
    }

    static boolean handleLongClick(LeftMeetingNoticeChatItemView itemView, View view) {
        if (!itemView.selectMode) {
            // The long-press listener must be set outside select mode. Returning false in select
            // mode lets the release count as a tap.
            itemView.longClickListener.onMessageLongClick(itemView.message);
            return true;
        }
        return false;
    }

    @Override
    public void bindMessage(PostMessage message) {
        // Unlike the other rows here, super runs before the field is set. During the base steps,
        // getMessage therefore returns the previously bound message, or null on the first bind.
        super.bindMessage(message);
        this.message = (MeetingNoticeMessage) message;
        meetingNoticeView.refreshView(this.message);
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
        return null;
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
