package com.selnotro.atwork.manager;

import android.app.Activity;

import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.model.voip.CallState;
import com.selnotro.atwork.infrastructure.model.voip.MeetingInfo;
import com.selnotro.atwork.infrastructure.model.voip.VoipType;

import java.util.HashSet;
import java.util.Set;

/**
 * The state of the voice and video meeting the user is in: the meeting, none while no meeting
 * runs, the call's state, and the meetings whose video was set up.
 */
public class VoipCallStateManager {

    private static final VoipCallStateManager sInstance = new VoipCallStateManager();

    private CurrentMeeting mCurrentMeeting;

    private CallState mCallState = CallState.CallState_Idle;

    private final Set<String> mVideoInitialized = new HashSet<>();

    public interface VoipCallback {
        void onSuccess();

        void onError(int code, String result);
    }

    /**
     * The meeting the user is in: where it belongs, voice or video, and its id once the server
     * made it.
     */
    public static class CurrentMeeting {

        private String mMeetingId;

        public final MeetingInfo meetingInfo;

        public final VoipType voipType;

        public CurrentMeeting(String meetingId, MeetingInfo meetingInfo, VoipType voipType) {
            mMeetingId = meetingId;
            this.meetingInfo = meetingInfo;
            this.voipType = voipType;
        }

        public String getMeetingId() {
            return mMeetingId;
        }

        void setMeetingId(String meetingId) {
            mMeetingId = meetingId;
        }
    }

    public static VoipCallStateManager getInstance() {
        return sInstance;
    }

    public synchronized CurrentMeeting getCurrentMeeting() {
        return mCurrentMeeting;
    }

    synchronized void setCurrentMeeting(CurrentMeeting meeting) {
        mCurrentMeeting = meeting;
    }

    public synchronized CallState getCallState() {
        return mCallState;
    }

    synchronized void setCallState(CallState state) {
        mCallState = state;
    }

    public synchronized boolean isVideoInitialized(String meetingId) {
        return mVideoInitialized.contains(meetingId);
    }

    public synchronized void setVideoInitialized(String meetingId) {
        mVideoInitialized.add(meetingId);
    }

    /** The call screen saw the call connect: the call's time runs from now. */
    public void onCalling(Activity activity, String meetingId) {
        VoipManager.getInstance().startCallDuration();
    }

    /**
     * Leaves the meeting of that id when it is the current one; there is nothing else to leave.
     */
    public static void leaveMeeting(Activity activity, String orgCode, String meetingType, String meetingId, User user, VoipCallback callback) {
        CurrentMeeting meeting = sInstance.getCurrentMeeting();
        if (null != meeting && meetingId.equals(meeting.getMeetingId())) {
            VoipManager.getInstance().leaveMeeting();
        }
        callback.onSuccess();
    }
}
