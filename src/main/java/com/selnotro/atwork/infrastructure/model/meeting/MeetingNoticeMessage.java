package com.selnotro.atwork.infrastructure.model.meeting;

import android.content.Context;

import com.selnotro.atwork.infrastructure.model.voip.MeetingInfo;
import com.selnotro.atwork.infrastructure.newmessage.model.MessageSource;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.manager.UserManager;

/** The notice in a chat that a meeting was started there. */
public class MeetingNoticeMessage extends ChatPostMessage {

    public String mContent;

    /** The meeting of the chat the notice is in: its discussion's, or the one with the peer. */
    public MeetingInfo getMeetingInfo(Context context) {
        MeetingInfo info = new MeetingInfo();
        if (MessageSource.Discussion.equals(mToType)) {
            info.mType = MeetingInfo.MeetingType.DISCUSSION;
            info.mId = to;
        } else {
            info.mType = MeetingInfo.MeetingType.USER;
            info.mId = UserManager.getInstance().getLoginUserId(context).equals(from) ? to : from;
        }
        return info;
    }
}
