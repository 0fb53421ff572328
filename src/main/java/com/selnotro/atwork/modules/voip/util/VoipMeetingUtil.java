package com.selnotro.atwork.modules.voip.util;

import android.content.Context;

import com.selnotro.atwork.manager.VoipCallStateManager;

/**
 * Questions about the voice and video meeting the user is in.
 */
public class VoipMeetingUtil {

    public static boolean isInMeeting() {
        return null != VoipCallStateManager.getInstance().getCurrentMeeting();
    }

    /** A call is going on, so recording and playing voice would clash with it. */
    public static boolean isHandlingVoipCall() {
        return isInMeeting();
    }

    public static boolean isHandlingVoipMeeting() {
        return isInMeeting();
    }

    /** The login user may make calls: this build has no RTC engine to run them. */
    public static boolean hasVoipAuth(Context context) {
        return false;
    }

    /** Calls can be started: this build has no RTC engine to run them. */
    public static boolean isVoipEnabled(Context context) {
        return false;
    }
}
