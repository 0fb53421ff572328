package com.selnotro.atwork.manager;

import android.app.Activity;

import com.selnotro.atwork.infrastructure.model.user.User;

/**
 * The state of the voice and video meeting the user is in. Only the part the settings' log out
 * uses: the current meeting, none while no meeting runs, and leaving it.
 */
public class VoipCallStateManager {

    private static final VoipCallStateManager sInstance = new VoipCallStateManager();

    private CurrentMeeting mCurrentMeeting;

    public interface VoipCallback {
        void onSuccess();

        void onError(int code, String result);
    }

    /**
     * The meeting the user is in.
     */
    public static class CurrentMeeting {

        private final String mMeetingId;

        public CurrentMeeting(String meetingId) {
            mMeetingId = meetingId;
        }

        public String getMeetingId() {
            return mMeetingId;
        }
    }

    public static VoipCallStateManager getInstance() {
        return sInstance;
    }

    public CurrentMeeting getCurrentMeeting() {
        return mCurrentMeeting;
    }

    /**
     * Leaves the meeting of that id when it is the current one; there is nothing else to leave.
     */
    public static void leaveMeeting(Activity activity, String orgCode, String meetingType, String meetingId, User user, VoipCallback callback) {
        CurrentMeeting meeting = sInstance.mCurrentMeeting;
        if (null != meeting && meeting.getMeetingId().equals(meetingId)) {
            sInstance.mCurrentMeeting = null;
        }
        callback.onSuccess();
    }
}
