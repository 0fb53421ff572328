package com.selnotro.atwork.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.net.ApiResponse;
import com.selnotro.atwork.api.sdk.organization.OrganizationApi;
import com.selnotro.atwork.infrastructure.model.voip.CallRole;
import com.selnotro.atwork.infrastructure.model.voip.CallState;
import com.selnotro.atwork.infrastructure.model.voip.MeetingInfo;
import com.selnotro.atwork.infrastructure.model.voip.VoipMeetingMember;
import com.selnotro.atwork.infrastructure.model.voip.VoipType;
import com.selnotro.atwork.modules.voip.activity.CallActivity;
import com.selnotro.atwork.modules.voip.call.agora.contract.CallController;
import com.selnotro.atwork.modules.voip.call.agora.contract.CallViewListener;
import com.selnotro.atwork.modules.voip.component.agora.MeetingVideoModeItemView;
import com.selnotro.atwork.modules.voip.component.agora.MeetingVideoModeMainBigView;

import java.util.ArrayList;
import java.util.List;

import rtc.RtcEngine;

/**
 * The user's voice/video call over the RTC engine: the meeting on the server (made, joined,
 * rejected, left, its members' states fetched while it runs), the engine's channel, the members
 * and their mute and video states, the speaker, and the call's time. The call screen listens
 * (CallViewListener) and drives the rest through its CallController. Everything runs on the main
 * thread; calls from other threads are handed to it.
 */
public class VoipManager {

    /** How often the members' answers are fetched while the meeting runs, ms. */
    public static final long STATUS_INTERVAL = 3000L;

    private static final VoipManager sInstance = new VoipManager();

    /** The people of the meeting, self included, in the order they came. */
    public static class ParticipantGroup {
        public final List<VoipMeetingMember> participants = new ArrayList<>();
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ParticipantGroup mParticipantGroup = new ParticipantGroup();
    private RtcEngine mEngine;
    private VoipMeetingMember mSelf;
    private CallController mCallController;
    private CallViewListener mCallViewListener;
    private boolean mGroupCall;
    private boolean mJoined;
    private boolean mVideoEnabled;
    private boolean mSpeakerOn;
    private int mBigViewUid = -1;
    private long mCallingSince;

    public static VoipManager getInstance() {
        return sInstance;
    }

    /**
     * Takes up a call: self and the other members, voice or video, and the meeting's id when it
     * exists already (a call the user was invited to). The caller's meeting is made on the server.
     */
    public void startMeeting(MeetingInfo meetingInfo, VoipType voipType, String meetingId, VoipMeetingMember self, List<VoipMeetingMember> members) {
        reset();
        mSelf = self;
        mParticipantGroup.participants.add(self);
        for (VoipMeetingMember member : members) {
            if (!self.mUserId.equals(member.mUserId)) {
                mParticipantGroup.participants.add(member);
            }
        }
        VoipCallStateManager.getInstance().setCurrentMeeting(new VoipCallStateManager.CurrentMeeting(meetingId, meetingInfo, voipType));
        if (null != meetingId) {
            setCallState(CallState.CallState_Init);
            pollStatus();
            return;
        }
        setCallState(CallState.CallState_StartCall);
        JsonObject body = new JsonObject();
        body.addProperty("type", meetingInfo.mType.name());
        body.addProperty("id", meetingInfo.mId);
        body.addProperty("org_code", meetingInfo.mOrgCode);
        body.addProperty("voip_type", voipType.name());
        body.add("members", userIds(members));
        VoipCallStateManager.CurrentMeeting started = getCurrentMeeting();
        ApiResponse.postAsync(url("voip/meetings"), body.toString(), response -> {
            VoipCallStateManager.CurrentMeeting meeting = getCurrentMeeting();
            if (started != meeting || null != meeting.getMeetingId()) {
                if (started != meeting && response.isSuccess()) {
                    String madeId = response.result.getAsJsonObject().get("meeting_id").getAsString();
                    ApiResponse.postAsync(url("voip/meetings/" + madeId + "/leave"), new JsonObject().toString(), leaveResponse -> {
                    });
                }
                return;
            }
            if (!response.isSuccess()) {
                showMessage(response.message);
                finishCall();
                return;
            }
            meeting.setMeetingId(response.result.getAsJsonObject().get("meeting_id").getAsString());
            setCallState(CallState.CallState_Init);
            createEngine();
            mEngine.joinChannel(meeting.getMeetingId(), mSelf.getUid());
            pollStatus();
        });
    }

    public VoipCallStateManager.CurrentMeeting getCurrentMeeting() {
        return VoipCallStateManager.getInstance().getCurrentMeeting();
    }

    public boolean isInCall() {
        return null != getCurrentMeeting();
    }

    public void init(Activity activity) {
        createEngine();
    }

    /** Makes the engine once per call; it takes up the speaker, mute and video states set so far. */
    public void createEngine() {
        if (null != mEngine) {
            return;
        }
        mEngine = RtcEngine.create(new EngineEvents());
        mEngine.setEnableSpeakerphone(mSpeakerOn);
        mEngine.muteLocalAudioStream(null != mSelf && mSelf.isMute);
        mEngine.enableLocalVideo(mVideoEnabled);
    }

    public void initP2pCall() {
        mGroupCall = false;
    }

    public void initGroupCall() {
        mGroupCall = true;
    }

    /** A call of more than two, or one that has grown past two by an invite. */
    public boolean isGroupCall() {
        return mGroupCall || 2 < mParticipantGroup.participants.size();
    }

    public CallController getCallController() {
        return mCallController;
    }

    public void setCallController(CallController controller) {
        mCallController = controller;
    }

    /** The screen showing the call; it is told the call's state at once. */
    public void setCallViewListener(CallViewListener listener) {
        mCallViewListener = listener;
        if (null != listener && isInCall()) {
            listener.onCallStateChanged(VoipCallStateManager.getInstance().getCallState());
        }
    }

    public CallViewListener getCallViewListener() {
        return mCallViewListener;
    }

    public VoipMeetingMember getSelfMember() {
        return mSelf;
    }

    /** The other one of a call of two. */
    public VoipMeetingMember getPeerMember() {
        for (VoipMeetingMember member : mParticipantGroup.participants) {
            if (member != mSelf) {
                return member;
            }
        }
        return null;
    }

    public ParticipantGroup getParticipantGroup() {
        return mParticipantGroup;
    }

    public List<VoipMeetingMember> getMemberList() {
        return mParticipantGroup.participants;
    }

    public VoipMeetingMember getMemberByUid(int uid) {
        for (VoipMeetingMember member : mParticipantGroup.participants) {
            if (uid == member.getUid()) {
                return member;
            }
        }
        return null;
    }

    public boolean isMemberInMeeting(int uid) {
        return null != getMemberByUid(uid);
    }

    /** The members whose video is on, self included. */
    public List<VoipMeetingMember> getVideoMembers() {
        List<VoipMeetingMember> members = new ArrayList<>();
        for (VoipMeetingMember member : mParticipantGroup.participants) {
            if (member.isVideoShown) {
                members.add(member);
            }
        }
        return members;
    }

    public boolean isJoined() {
        return mJoined;
    }

    public boolean isVideoOpened() {
        return mVideoEnabled;
    }

    public boolean isRemoteVideoOpened() {
        for (VoipMeetingMember member : mParticipantGroup.participants) {
            if (member != mSelf && member.isVideoShown) {
                return true;
            }
        }
        return false;
    }

    /** Some video is shown: the user's own or a member's. */
    public boolean isVideoMode() {
        return mVideoEnabled || isRemoteVideoOpened();
    }

    public boolean setVideoEnabled(boolean enable) {
        mVideoEnabled = enable;
        if (null != mSelf) {
            mSelf.isVideoShown = enable;
            if (enable && -1 == mBigViewUid) {
                mBigViewUid = mSelf.getUid();
            }
        }
        if (null != mEngine) {
            mEngine.enableLocalVideo(enable);
        }
        return true;
    }

    public int getBigViewUid() {
        return mBigViewUid;
    }

    public void setBigViewUid(int uid) {
        mBigViewUid = uid;
    }

    /** The tapped tile's member goes to the big view, and the big view's to the tile. */
    public void switchVideoView(MeetingVideoModeMainBigView bigView, MeetingVideoModeItemView itemView) {
        VoipMeetingMember big = bigView.getMember();
        VoipMeetingMember small = itemView.getMember();
        bigView.setMember(small);
        bigView.setTag(small.getUid());
        itemView.setMember(big);
        itemView.setTag(null == big ? -1 : big.getUid());
        mBigViewUid = small.getUid();
        bigView.refresh();
        itemView.refresh();
    }

    /** Stops drawing the member's video: the engine stand-in draws none, so nothing is held. */
    public void removeRemoteVideo(int uid) {
    }

    public void switchCamera() {
        if (null != mEngine) {
            mEngine.switchCamera();
        }
    }

    public boolean isFrontCamera() {
        return null == mEngine || mEngine.isFrontCamera();
    }

    public boolean setMute(boolean mute) {
        mSelf.isMute = mute;
        if (null != mEngine) {
            mEngine.muteLocalAudioStream(mute);
        }
        return true;
    }

    public boolean enableSpeakerphone(boolean enable) {
        mSpeakerOn = enable;
        if (null != mEngine) {
            mEngine.setEnableSpeakerphone(enable);
        }
        return true;
    }

    public boolean isSpeakerphoneOn(Context context) {
        return mSpeakerOn;
    }

    /** Seconds since the call connected. */
    public long getCallDuration() {
        return 0 == mCallingSince ? 0 : (SystemClock.elapsedRealtime() - mCallingSince) / 1000;
    }

    /** The call connected: its time runs from now, and the screen is told each second. */
    void startCallDuration() {
        if (0 != mCallingSince) {
            return;
        }
        mCallingSince = SystemClock.elapsedRealtime();
        mHandler.postDelayed(mDurationTick, 1000);
    }

    private final Runnable mDurationTick = new Runnable() {
        @Override
        public void run() {
            if (null != mCallViewListener) {
                mCallViewListener.updateDuration(getCallDuration());
            }
            mHandler.postDelayed(this, 1000);
        }
    };

    /** The invited user answers: the server is told; the engine is joined by joinCall. */
    public void acceptCall() {
        post("join", new JsonObject());
    }

    public void joinCall() {
        createEngine();
        mEngine.joinChannel(getCurrentMeeting().getMeetingId(), mSelf.getUid());
    }

    /** Invites more users into the running meeting. */
    public void inviteMembers(List<VoipMeetingMember> members) {
        List<VoipMeetingMember> added = new ArrayList<>();
        for (VoipMeetingMember member : members) {
            if (null == getMemberByUid(member.getUid())) {
                added.add(member);
            }
        }
        if (added.isEmpty()) {
            return;
        }
        mParticipantGroup.participants.addAll(added);
        JsonObject body = new JsonObject();
        body.add("members", userIds(added));
        post("invite", body);
        refreshUi();
    }

    /** Tells the server that nobody answered the caller, which leaves the call (one leave, so no other can land first). */
    public void notifyNoAnswer() {
        JsonObject body = new JsonObject();
        body.addProperty("no_answer", true);
        post("leave", body);
        finishCall();
    }

    /** Hangs up: an invited user who has not answered rejects the call, anyone else leaves it. */
    public void endCall() {
        runOnMain(() -> {
            if (!isInCall()) {
                return;
            }
            boolean reject = CallRole.Recipient == mSelf.getCallRole() && CallState.CallState_Init == VoipCallStateManager.getInstance().getCallState();
            post(reject ? "reject" : "leave", new JsonObject());
            finishCall();
        });
    }

    /** Leaves the meeting (a call timed out, or the user logs out). */
    public void leaveMeeting() {
        runOnMain(() -> {
            if (isInCall()) {
                post("leave", new JsonObject());
                finishCall();
            }
        });
    }

    /** The call is over here: the engine leaves, the screen is told, the meeting is forgotten. */
    private void finishCall() {
        if (null != mEngine) {
            mEngine.destroy();
        }
        setCallState(CallState.CallState_Ended);
        CallActivity.removeFloatWindow();
        reset();
    }

    private void reset() {
        mHandler.removeCallbacks(mDurationTick);
        mHandler.removeCallbacks(mStatusPoll);
        VoipCallStateManager.getInstance().setCurrentMeeting(null);
        VoipCallStateManager.getInstance().setCallState(CallState.CallState_Idle);
        mParticipantGroup.participants.clear();
        mEngine = null;
        mSelf = null;
        mJoined = false;
        mVideoEnabled = false;
        mSpeakerOn = false;
        mGroupCall = false;
        mBigViewUid = -1;
        mCallingSince = 0;
    }

    private void setCallState(CallState state) {
        VoipCallStateManager.getInstance().setCallState(state);
        if (null != mCallViewListener) {
            mCallViewListener.onCallStateChanged(state);
        }
    }

    private void refreshUi() {
        if (null != mCallViewListener) {
            mCallViewListener.refreshUi();
        }
    }

    private void showMessage(String message) {
        if (null != mCallViewListener) {
            mCallViewListener.showMessage(message);
        }
    }

    /** Talking starts once the user and someone else are both in the channel. */
    private void checkConnected() {
        if (mJoined && CallState.CallState_Init == VoipCallStateManager.getInstance().getCallState()) {
            for (VoipMeetingMember member : mParticipantGroup.participants) {
                if (member != mSelf && member.joined) {
                    setCallState(CallState.CallState_Calling);
                    return;
                }
            }
        }
    }

    /**
     * A member hung up, or rejected (messageId tells so, 0 for nothing): the call ends when nobody
     * else is left in it.
     */
    private void removeMember(VoipMeetingMember member, int messageId) {
        mParticipantGroup.participants.remove(member);
        if (mParticipantGroup.participants.size() < 2) {
            if (0 != messageId) {
                showMessage(AtworkApplication.getResourceString(messageId));
            }
            finishCall();
        } else {
            refreshUi();
        }
    }

    private final Runnable mStatusPoll = this::pollStatus;

    /** Fetches the members' answers: who rejected or left goes; a meeting ended on the server ends here. */
    private void pollStatus() {
        VoipCallStateManager.CurrentMeeting meeting = getCurrentMeeting();
        if (null == meeting) {
            return;
        }
        ApiResponse.getAsync(url("voip/meetings/" + meeting.getMeetingId()), response -> {
            if (meeting != getCurrentMeeting()) {
                return;
            }
            if (response.isSuccess()) {
                JsonObject status = response.result.getAsJsonObject();
                for (JsonElement element : status.getAsJsonArray("members")) {
                    JsonObject state = element.getAsJsonObject();
                    VoipMeetingMember member = getMemberByUid(VoipMeetingMember.uidOf(state.get("user_id").getAsString()));
                    String answer = state.get("status").getAsString();
                    if (null != member && member != mSelf && !member.joined && ("rejected".equals(answer) || "left".equals(answer))) {
                        removeMember(member, "rejected".equals(answer) ? R.string.voip_meeting_has_rejected_peer : 0);
                        if (!isInCall()) {
                            return;
                        }
                    }
                }
                if ("ended".equals(status.get("status").getAsString())) {
                    finishCall();
                    return;
                }
            }
            mHandler.postDelayed(mStatusPoll, STATUS_INTERVAL);
        });
    }

    private void post(String action, JsonObject body) {
        VoipCallStateManager.CurrentMeeting meeting = getCurrentMeeting();
        if (null == meeting || null == meeting.getMeetingId()) {
            return;
        }
        ApiResponse.postAsync(url("voip/meetings/" + meeting.getMeetingId() + "/" + action), body.toString(), response -> {
        });
    }

    private static String url(String path) {
        return OrganizationApi.url(AtworkApplication.appContext, path);
    }

    private static JsonArray userIds(List<VoipMeetingMember> members) {
        JsonArray ids = new JsonArray();
        for (VoipMeetingMember member : members) {
            ids.add(member.mUserId);
        }
        return ids;
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mHandler.post(runnable);
        }
    }

    /** The engine's news, handed to the main thread. */
    private final class EngineEvents implements RtcEngine.EventHandler {

        @Override
        public void onJoinChannelSuccess(String channel, int uid) {
            runOnMain(() -> {
                mJoined = true;
                if (null != mSelf) {
                    mSelf.joined = true;
                    checkConnected();
                    refreshUi();
                }
            });
        }

        @Override
        public void onUserJoined(int uid) {
            runOnMain(() -> {
                VoipMeetingMember member = getMemberByUid(uid);
                if (null != member) {
                    member.joined = true;
                    checkConnected();
                    refreshUi();
                }
            });
        }

        @Override
        public void onUserOffline(int uid) {
            runOnMain(() -> {
                VoipMeetingMember member = getMemberByUid(uid);
                if (null != member) {
                    removeMember(member, 0);
                }
            });
        }

        @Override
        public void onRemoteVideoStateChanged(int uid, boolean enabled) {
            runOnMain(() -> {
                VoipMeetingMember member = getMemberByUid(uid);
                if (null != member) {
                    member.isVideoShown = enabled;
                    refreshUi();
                }
            });
        }
    }
}
