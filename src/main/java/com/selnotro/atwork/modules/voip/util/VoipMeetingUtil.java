package com.selnotro.atwork.modules.voip.util;

import android.app.Activity;
import android.content.Context;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.voip.MeetingInfo;
import com.selnotro.atwork.manager.VoipCallStateManager;
import com.selnotro.atwork.utils.ToastUtils;

/**
 * Questions about the voice and video meeting the user is in, and the ways into one.
 */
public class VoipMeetingUtil {

    /** A call is going on (ringing or connected), so another call, recording or playing voice would clash with it. */
    public static boolean isHandlingVoipMeeting() {
        return null != VoipCallStateManager.getInstance().getCurrentMeeting();
    }

    /** The login user may make calls: this build has no RTC engine to run them. */
    public static boolean hasVoipAuth(Context context) {
        return false;
    }

    /** Calls can be started: this build has no RTC engine to run them. */
    public static boolean isVoipEnabled(Context context) {
        return false;
    }

    /** Joins a meeting that is going on: this build has no call screen yet, so nothing opens. */
    public static void joinMeeting(Activity activity, MeetingInfo meetingInfo) {
    }

    /** A picker refused more members: at most max may be picked. */
    public static void showMaxMemberTip(Context context, int max) {
        ToastUtils.showToast(R.string.voip_max_member_tip, max);
    }
}
