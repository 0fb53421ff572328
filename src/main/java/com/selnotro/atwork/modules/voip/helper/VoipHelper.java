package com.selnotro.atwork.modules.voip.helper;

/**
 * The state of voice/video calls. The RTC engine that would run them is not in this build, so no
 * call or meeting is ever in progress.
 */
public class VoipHelper {

    public static boolean isHandlingVoipCall() {
        return false;
    }

    public static boolean isHandlingVoipMeeting() {
        return false;
    }
}
