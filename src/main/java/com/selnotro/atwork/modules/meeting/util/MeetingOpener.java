package com.selnotro.atwork.modules.meeting.util;

import android.app.Activity;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.voip.MeetingInfo;
import com.selnotro.atwork.modules.voip.util.VoipMeetingUtil;
import com.selnotro.atwork.utils.ToastUtils;

/**
 * Opens the meeting a chat's meeting notice names: joins it, unless the user is in a call already.
 */
public class MeetingOpener {

    public static void open(Activity activity, MeetingInfo meetingInfo) {
        if (VoipMeetingUtil.isHandlingVoipMeeting()) {
            ToastUtils.showToast(R.string.alert_is_handling_voip_meeting_click_voip);
            return;
        }
        VoipMeetingUtil.joinMeeting(activity, meetingInfo, true);
    }
}
