/*
 * Stand-in for the RTC engine behind voice and video calls, a vendor SDK with native media code
 * that cannot run here. It keeps state and makes callbacks only: no audio, video or network.
 * Engines of one process that join the same channel see each other join, leave and turn video on
 * or off, as devices in one meeting would.
 */
package rtc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RtcEngine {

    /** What the engine tells its user; calls come on the thread that caused them. */
    public interface EventHandler {
        void onJoinChannelSuccess(String channel, int uid);

        void onUserJoined(int uid);

        void onUserOffline(int uid);

        void onRemoteVideoStateChanged(int uid, boolean enabled);
    }

    private static final Map<String, List<RtcEngine>> CHANNELS = new HashMap<>();

    private final EventHandler mHandler;
    private String mChannel;
    private int mUid;
    private boolean mAudioMuted;
    private boolean mSpeakerphone;
    private boolean mVideoEnabled;
    private boolean mFrontCamera = true;

    private RtcEngine(EventHandler handler) {
        mHandler = handler;
    }

    public static RtcEngine create(EventHandler handler) {
        return new RtcEngine(handler);
    }

    public void joinChannel(String channel, int uid) {
        List<RtcEngine> others;
        synchronized (CHANNELS) {
            leave();
            mChannel = channel;
            mUid = uid;
            others = new ArrayList<>(CHANNELS.computeIfAbsent(channel, k -> new ArrayList<>()));
            CHANNELS.get(channel).add(this);
        }
        mHandler.onJoinChannelSuccess(channel, uid);
        for (RtcEngine other : others) {
            other.mHandler.onUserJoined(uid);
            if (mVideoEnabled) {
                other.mHandler.onRemoteVideoStateChanged(uid, true);
            }
            mHandler.onUserJoined(other.mUid);
            if (other.mVideoEnabled) {
                mHandler.onRemoteVideoStateChanged(other.mUid, true);
            }
        }
    }

    public void leaveChannel() {
        List<RtcEngine> others = leave();
        for (RtcEngine other : others) {
            other.mHandler.onUserOffline(mUid);
        }
    }

    private List<RtcEngine> leave() {
        synchronized (CHANNELS) {
            List<RtcEngine> members = null == mChannel ? null : CHANNELS.get(mChannel);
            mChannel = null;
            if (null == members) {
                return new ArrayList<>();
            }
            members.remove(this);
            return new ArrayList<>(members);
        }
    }

    public boolean isInChannel() {
        return null != mChannel;
    }

    public void muteLocalAudioStream(boolean muted) {
        mAudioMuted = muted;
    }

    public boolean isLocalAudioMuted() {
        return mAudioMuted;
    }

    public void setEnableSpeakerphone(boolean enabled) {
        mSpeakerphone = enabled;
    }

    public boolean isSpeakerphoneEnabled() {
        return mSpeakerphone;
    }

    public void enableLocalVideo(boolean enabled) {
        if (mVideoEnabled == enabled) {
            return;
        }
        mVideoEnabled = enabled;
        List<RtcEngine> others;
        synchronized (CHANNELS) {
            others = null == mChannel ? new ArrayList<>() : new ArrayList<>(CHANNELS.get(mChannel));
        }
        others.remove(this);
        for (RtcEngine other : others) {
            other.mHandler.onRemoteVideoStateChanged(mUid, enabled);
        }
    }

    public boolean isLocalVideoEnabled() {
        return mVideoEnabled;
    }

    public void switchCamera() {
        mFrontCamera = !mFrontCamera;
    }

    public boolean isFrontCamera() {
        return mFrontCamera;
    }

    /** Leaves the channel; the engine is not used again. */
    public void destroy() {
        leaveChannel();
    }
}
