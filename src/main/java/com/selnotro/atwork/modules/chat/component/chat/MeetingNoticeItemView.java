/*
 * Shows a meeting notice as a clickable card. refreshView stores the notice and shows its content
 * text, and a click anywhere on the card opens the meeting built from that notice. refreshView
 * must run before any click, because the click reads the stored message.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.meeting.MeetingNoticeMessage;
import com.selnotro.atwork.modules.meeting.util.MeetingOpener;

/** The card of a meeting notice: what was started; a tap joins the meeting. */
public class MeetingNoticeItemView extends LinearLayout {

    private final TextView contentView;

    private MeetingNoticeMessage message;

    public MeetingNoticeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.component_meeting_notice, this);
        contentView = findViewById(R.id.tv_meeting_notice_content);
        setOnClickListener(MeetingNoticeItemViewClickListener.create(this));
    }

    public void refreshView(MeetingNoticeMessage message) {
        this.message = message;
        contentView.setText(message.mContent);
    }

    void onClick(View v) {
        // The hosting context is cast to Activity, so this view must live inside an activity.
        // Meeting details are rebuilt from the notice on each click.
        MeetingOpener.open((Activity) getContext(), message.getMeetingInfo(getContext()));
    }
}
