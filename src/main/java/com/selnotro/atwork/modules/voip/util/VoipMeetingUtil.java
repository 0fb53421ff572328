package com.selnotro.atwork.modules.voip.util;

import com.selnotro.atwork.manager.VoipCallStateManager;

/**
 * Questions about the voice and video meeting the user is in.
 */
public class VoipMeetingUtil {

    public static boolean isInMeeting() {
        return null != VoipCallStateManager.getInstance().getCurrentMeeting();
    }
}
