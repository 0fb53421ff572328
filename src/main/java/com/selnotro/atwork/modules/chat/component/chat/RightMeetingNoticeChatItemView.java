/*
 * Shows a meeting notice message sent by the current user as a chat row. The constructors inflate
 * the layout into this view and then wire clicks on the notice card. bindMessage stores the cast
 * message and hands it to MeetingNoticeItemView for display. A click toggles selection in select
 * mode; otherwise it sends the message's meeting info to the item click listener. A long click
 * outside select mode goes to the long click listener, and the getters return null for the send
 * status and source views.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.meeting.MeetingNoticeMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;
import com.selnotro.atwork.modules.chat.component.ChatSendStatusView;

/**
 * 发出的会议通知item
 */
public class RightMeetingNoticeChatItemView extends RightBasicUserChatItemView {
    private ImageView avatarImageView;
    private ImageView selectImageView;
    private MeetingNoticeItemView meetingNoticeView;

    private MeetingNoticeMessage message;


    /**
     * initViews must run before initListeners, because the listeners are set on meetingNoticeView,
     * which stays null until the layout is inflated.
     */
    public RightMeetingNoticeChatItemView(Context context) {
        super(context);
        initViews();
        initListeners();
    }

    public RightMeetingNoticeChatItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        initListeners();
    }


    @Override
    protected ChatSendStatusView getChatSendStatusView() {
        return null;
    }


    private void initViews() {
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.chat_right_meeting_notice_message, this);

        avatarImageView = (ImageView) view.findViewById(R.id.chat_right_text_avatar);
        selectImageView = (ImageView) view.findViewById(R.id.right_text_select);
        meetingNoticeView = (MeetingNoticeItemView) view.findViewById(R.id.view_meeting_notice);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        meetingNoticeView.setOnClickListener(v -> handleClick());
        meetingNoticeView.setOnLongClickListener(v -> handleLongClick());
    }


    /**
     * Consumes the long click, by returning true, only outside select mode; in select mode it
     * returns false and does not forward the message.
     */
    final boolean handleLongClick() {
        if (!selectMode) {
            longClickListener.onMessageLongClick(message);
            return true;
        }
        return false;
    }

    /**
     * message is assigned only in bindMessage, so a click before binding has no message to toggle
     * or pass on; in select mode the flipped flag is handed to select so the row shows the new
     * state.
     */
    final void handleClick() {
        if (selectMode) {
            message.select = !message.select;
            select(message.select);
        } else if (itemClickListener != null){
            itemClickListener.onMeetingClick(message.getMeetingInfo(getContext()));
        }
    }


    @Override
    public void bindMessage(PostMessage message) {
        super.bindMessage(message);
        // Any other PostMessage subtype throws ClassCastException here, before the notice view is
        // refreshed.
        this.message = (MeetingNoticeMessage) message;
        meetingNoticeView.refreshView(this.message);

    }

    @Override
    protected ImageView getSelectView() {
        return selectImageView;
    }

    @Override
    protected ImageView getAvatarView() {
        return avatarImageView;
    }

    @Override
    protected MessageSourceView getMessageSourceView() {
        return null;
    }

    @Override
    protected PostMessage getMessage() {
        return message;
    }
}
