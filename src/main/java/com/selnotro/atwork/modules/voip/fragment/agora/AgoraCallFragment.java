/*
 * Runs the on-screen side of a voice or video call, one-to-one or group, whose engine and state
 * live in VoipManager and VoipCallStateManager. On creation it binds views, reads the call
 * arguments, initializes the call unless it is being reopened, and picks a layout through
 * setCallType. After that, engine callbacks (onCallStateChanged, updateDuration, refreshUi,
 * showMessage) arrive on any thread and are moved to the UI thread. handleCallState then runs the
 * no-answer timers, counts reconnect attempts, enables the buttons and finishes the screen. The
 * static callInitialized flag, the current callType, the two timers and a screen wake lock held
 * between resume and pause are state shared across these methods.
 */
package com.selnotro.atwork.modules.voip.fragment.agora;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.component.dialog.AlertDialogBuilder;
import com.selnotro.atwork.infrastructure.config.AppConfig;
import com.selnotro.atwork.infrastructure.model.user.UserHandleInfo;
import com.selnotro.atwork.infrastructure.model.voip.CallRole;
import com.selnotro.atwork.infrastructure.model.voip.CallState;
import com.selnotro.atwork.infrastructure.model.voip.VoipMeetingMember;
import com.selnotro.atwork.infrastructure.model.voip.VoipType;
import com.selnotro.atwork.infrastructure.permissions.PermissionCallback;
import com.selnotro.atwork.infrastructure.permissions.PermissionManager;
import com.selnotro.atwork.infrastructure.utils.FloatWindowUtils;
import com.selnotro.atwork.infrastructure.utils.RomUtils;
import com.selnotro.atwork.manager.VoipCallStateManager;
import com.selnotro.atwork.manager.VoipManager;
import com.selnotro.atwork.modules.voip.activity.CallActivity;
import com.selnotro.atwork.modules.voip.activity.agora.AgoraCallActivity;
import com.selnotro.atwork.modules.voip.adapter.agora.VoipMemberAdapter;
import com.selnotro.atwork.modules.voip.call.agora.contract.CallController;
import com.selnotro.atwork.modules.voip.call.agora.contract.CallViewListener;
import com.selnotro.atwork.modules.voip.component.agora.MeetingVideoModeItemView;
import com.selnotro.atwork.modules.voip.component.agora.MeetingVideoModeMainBigView;
import com.selnotro.atwork.modules.voip.selectmode.SelectModeFragment;
import com.selnotro.atwork.modules.voip.model.CallType;
import com.selnotro.atwork.modules.voip.util.VoipMeetingUtil;
import com.selnotro.atwork.support.BaseFragment;
import com.selnotro.atwork.utils.AvatarLoader;
import com.selnotro.atwork.utils.KeyboardUtils;
import com.selnotro.atwork.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Serves both as the click handler for every call control and as the CallViewListener that the
 * call controller reports to, so user actions and engine events meet in the same fields.
 */
public class AgoraCallFragment extends BaseFragment implements View.OnClickListener, CallViewListener {
    public static final String TAG = AgoraCallFragment.class.getName();

    /**
     * 标识界面是否刚创建、即第一次创建
     */
    private static boolean callInitialized = false;

    /**
     * 音频通话-通话初始状态
     * 音频通话-收到呼叫状态
     */
    private LinearLayout callInitControlArea;
    /**
     * Holds the waiting tip shown before the call connects; it is cleared once the call is joined
     * and whenever a status or connecting tip is written.
     */
    private TextView preCallTipView;//静态提示语
    private LinearLayout avatarArea;//单聊头像区域
    TextView userNameView;//user 信息展示
    ImageView avatarView;
    /**
     * Shows group participants in a four-column grid; its adapter is created lazily in refreshUi.
     */
    RecyclerView groupMembersView;//member信息展示

    private LinearLayout callingTipArea;//接通后提示语
    private TextView callingStatusTipView;//提示语
    /**
     * Shown only in voice mode while the call is reconnecting or disconnected; videoWarnTipText
     * plays the same role in video mode.
     */
    private TextView voiceWarnTipView;//提示语

    private ImageView silenceIcon;//静音
    private RelativeLayout silenceLayout;

    private ImageView hangFreeIcon;//免提
    private RelativeLayout hangFreeLayout;

    private ImageView videoIcon;//视频
    private RelativeLayout videoLayout;

    private ImageView inviteIcon;//邀请
    private RelativeLayout inviteLayout;
    /**
     * updateInviteState switches this label between the normal invite text and the member-limit
     * text.
     */
    private TextView inviteText;

    private ImageView minimizeIcon;//最小化
    private RelativeLayout minimizeLayout;

    /**
     * Stays hidden in the init and pre-call states; in video layouts a tap on the big video view
     * toggles it.
     */
    private GridLayout callingControlArea;//通话中控制面板

    private FrameLayout controlAreaFrame;//控制区域布局
    /**
     * Bound to the same view id as callInitControlArea, so both fields refer to one view.
     */
    private LinearLayout initControlLayout;//通话初始状态-操作区

    private ImageView hangupIcon;//挂断/取消
    private RelativeLayout hangupLayout;
    /**
     * During the init state this reads cancel for the caller and reject for the callee (see
     * updateHangupLabel).
     */
    private TextView hangupText;
    private ImageView pickupIcon;//接听
    private RelativeLayout pickupLayout;

    //呼叫超时画面、未应答布局样式
    RelativeLayout noAnswerLayout;

    /**
     * 视频通话
     */
    MeetingVideoModeMainBigView bigVideoView;
    /**
     * Scrolled to its right end shortly after new small tiles are added, so the newest tile is
     * visible.
     */
    HorizontalScrollView smallVideoScroll;
    /**
     * Each child is a MeetingVideoModeItemView tagged with its member uid; findViewWithTag and
     * refreshVideoMembers rely on that tag to find or remove a member's tile.
     */
    private LinearLayout smallVideoContainer;
    private RelativeLayout videoStatusBar;
    /**
     * Receives the formatted call duration in video layouts; voice layouts write it to
     * callingStatusTipView instead.
     */
    private TextView videoTimeText;
    private ImageView cancelIcon;
    private RelativeLayout cancelLayout;
    private ImageView switchCameraIcon;//前后摄像头
    private TextView videoWarnTipText;

    /**
     * 界面元素标题
     */
    private TextView videoLabel;//视频开关
    private TextView silenceLabel;//静音
    private TextView hangFreeLabel;//扬声器

    /**
     * Stays null until the first refreshUi of a group call outside the receive-call layout.
     */
    VoipMemberAdapter memberAdapter;

    /**
     * A screen-bright wake lock, created anew on every acquire and dropped on pause and destroy.
     */
    private PowerManager.WakeLock wakeLock;

    //取消呼叫超时
    private ScheduledFuture noAnswerFuture;

    /**
     * The layout last chosen by setCallType; refreshUi, updateControlVisibility and
     * setVideoStatusText read it to decide what to show.
     */
    CallType callType = CallType.RECEIVE_CALL;//默认为接受通话

    /**
     * Overwritten from the arguments in readArguments before it is used.
     */
    VoipType mVoipType = VoipType.VOICE;

    /**
     * True when an existing call screen is reopened; initCallMode then skips engine initialization
     * and keeps the current video state.
     */
    private boolean startFromOutside = false;

    //呼叫状态管理
    private Handler mHandler = new Handler();
    /**
     * Single-thread scheduler for the no-answer task, which therefore runs off the UI thread and
     * must post view changes through runOnUiThread; onDestroy shuts it down.
     */
    private ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    /**
     * How long the no-answer layout stays on screen before the caller leaves the call.
     */
    private int noAnswerTimeoutSeconds = 30;
    /**
     * For the caller this first wait is 60 - 30 = 30 s, so the 30 s wait plus the 30 s no-answer
     * layout adds up to 60 s; handleCallState sets it to 60 for the callee.
     */
    private int callTimeoutSeconds = 60 - noAnswerTimeoutSeconds;
    /**
     * In a group call that has not been answered yet, refreshUi shows this user's name and avatar.
     */
    UserHandleInfo inviter = null;

    /**
     * Counts ReConnecting states that follow a Disconnected state; at 10 the call is ended, and
     * reaching Calling resets it to 0.
     */
    private int reconnectCount = 0;///记录断网重连次数
    private boolean reconnecting = false;///是否在重连状态
    private long callDuration = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // bindViews must run before setClickListeners, which registers listeners on the views that
        // bindViews looked up.
        View rootView = inflater.inflate(R.layout.fragment_call_agora, container, false);
        bindViews(rootView);
        setClickListeners();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The arguments must be read first, because initCallMode depends on mVoipType and
        // startFromOutside; syncCallStatus then picks the first layout from the call role and
        // state.
        readArguments();
        initCallMode();
        updateCallButtons();
        syncCallStatus();
        // acquireWakeLock releases any lock it already holds, so running it here and again in
        // onResume leaves only one lock held.
        acquireWakeLock();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen is kept bright only while the fragment is resumed.
        acquireWakeLock();
    }

    @Override
    public void onPause() {
        super.onPause();
        releaseWakeLock();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the view-posted no-answer runnable and cancels the scheduled future before the
        // scheduler thread is stopped.
        cleanupTimers();
        scheduler.shutdownNow();
        releaseWakeLock();
    }

    private void bindViews(View rootView) {
        //  1.通话初始状态: 绑定<ready to call> 的view
        callInitControlArea = rootView.findViewById(R.id.rl_call_init_control_area);
        controlAreaFrame = rootView.findViewById(R.id.fl_control_area);//frameLayout
        initControlLayout = rootView.findViewById(R.id.rl_call_init_control_area);
        pickupLayout = rootView.findViewById(R.id.rl_pickup_call);
        pickupIcon = rootView.findViewById(R.id.iv_pickup_call);
        hangupLayout = rootView.findViewById(R.id.rl_hangup_call);
        hangupIcon = rootView.findViewById(R.id.iv_hangup_call);
        hangupText = rootView.findViewById(R.id.tv_hangup_call);
        callingControlArea = rootView.findViewById(R.id.gl_calling_control_area);
        minimizeLayout = rootView.findViewById(R.id.rl_minmize);
        minimizeIcon = rootView.findViewById(R.id.iv_minmize);
        cancelLayout = rootView.findViewById(R.id.rl_cancel);
        cancelIcon = rootView.findViewById(R.id.iv_cancel);

        inviteLayout = rootView.findViewById(R.id.rl_invite);
        inviteIcon = rootView.findViewById(R.id.iv_invite);
        inviteText = rootView.findViewById(R.id.tv_invite);
        videoLayout = rootView.findViewById(R.id.rl_video);
        videoIcon = rootView.findViewById(R.id.iv_video);
        hangFreeLayout = rootView.findViewById(R.id.rl_hang_free);
        hangFreeIcon = rootView.findViewById(R.id.iv_hang_free);
        silenceLayout = rootView.findViewById(R.id.rl_silence);
        silenceIcon = rootView.findViewById(R.id.iv_silence);
        videoLabel = rootView.findViewById(R.id.tv_video);
        hangFreeLabel = rootView.findViewById(R.id.tv_hang_free);
        silenceLabel = rootView.findViewById(R.id.tv_silence);

        callingTipArea = rootView.findViewById(R.id.ll_status_calling_tip_area);
        callingStatusTipView = rootView.findViewById(R.id.tv_calling_status_tip);
        voiceWarnTipView = rootView.findViewById(R.id.tv_warn_tip_voice);

        avatarArea = rootView.findViewById(R.id.ll_avatar_area);
        preCallTipView = rootView.findViewById(R.id.tv_pre_call_tip);
        userNameView = rootView.findViewById(R.id.tv_user_name);
        avatarView = rootView.findViewById(R.id.iv_avatar);
        groupMembersView = rootView.findViewById(R.id.rv_group_members);

        noAnswerLayout = rootView.findViewById(R.id.rl_no_answer);

        bigVideoView = rootView.findViewById(R.id.view_video_big);
        smallVideoScroll = rootView.findViewById(R.id.hs_video_small);
        smallVideoContainer = rootView.findViewById(R.id.ll_video_small);
        videoStatusBar = rootView.findViewById(R.id.rl_vedio_status_bar);
        videoTimeText = rootView.findViewById(R.id.tv_time_video_status);
        switchCameraIcon = rootView.findViewById(R.id.iv_switch_camera);
        videoWarnTipText = rootView.findViewById(R.id.tv_warn_tip_video);
    }

    private void setClickListeners() {
        //三大点击区域
        pickupLayout.setOnClickListener(this);
        hangupLayout.setOnClickListener(this);
        hangFreeLayout.setOnClickListener(this);
        cancelLayout.setOnClickListener(this);
        minimizeLayout.setOnClickListener(this);
        silenceLayout.setOnClickListener(this);
        inviteLayout.setOnClickListener(this);
        videoLayout.setOnClickListener(this);

        pickupIcon.setOnClickListener(this);
        hangupIcon.setOnClickListener(this);
        hangFreeIcon.setOnClickListener(this);
        cancelIcon.setOnClickListener(this);
        minimizeIcon.setOnClickListener(this);
        silenceIcon.setOnClickListener(this);
        inviteIcon.setOnClickListener(this);
        videoIcon.setOnClickListener(this);
        switchCameraIcon.setOnClickListener(this);
        // A tap on the big video view shows or hides the in-call control panel.
        bigVideoView.setOnClickListener(this);
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        // A missing key leaves mVoipType or inviter null, and getBoolean falls back to false.
        mVoipType = (VoipType) bundle.getSerializable("extra_voip_type");
        startFromOutside = bundle.getBoolean("extra_start_from_outside");
        inviter = (UserHandleInfo) bundle.getSerializable("extra_inviter");
    }

    private void disableSpeakerForVoice() {
        // Used only on the first Calling state after a fresh init, so voice calls start on the
        // earpiece.
        if (VoipType.VOICE.equals(mVoipType)) {
            VoipManager.getInstance().enableSpeakerphone(false);
        }
    }

    /**
     * Chooses the starting layout. A caller gets the layout that getCurrentCallType derives. A
     * callee gets the receive-call layout while the state is still Init, for example an incoming
     * ring, and the derived layout otherwise. A role that is neither leaves the layout as it is
     * but still opens the camera and refreshes. If there is no self member, nothing happens.
     */
    private void syncCallStatus() {
        VoipMeetingMember voipMemberSelf = VoipManager.getInstance().getSelfMember();
        if (voipMemberSelf != null) {
            if (voipMemberSelf.getCallRole() == CallRole.Originator) {
                setCallType(getCurrentCallType());
            } else if (voipMemberSelf.getCallRole() == CallRole.Recipient) {
                if (VoipCallStateManager.getInstance().getCallState() == CallState.CallState_Init) {
                    setCallType(CallType.RECEIVE_CALL);
                } else {
                    setCallType(getCurrentCallType());
                }
            }
            openCameraIfVideo();
            refreshUi();
        }
    }

    /**
     * Sets up a new call: video is enabled according to the passed VoipType, the group or
     * one-to-one engine setup is chosen from the current meeting, and callInitialized is raised. A
     * reopened call only reapplies the video state the engine already reports. The current meeting
     * must be non-null here.
     */
    private void initCallMode() {
        if (!startFromOutside) {
            VoipManager.getInstance().setVideoEnabled(VoipType.VIDEO == mVoipType);
            if (VoipManager.getInstance().getCurrentMeeting().meetingInfo.isGroup()) {///群呼模式
                VoipManager.getInstance().initGroupCall();
            } else {///单呼模式
                VoipManager.getInstance().initP2pCall();
            }
            callInitialized = true;
        } else {
            VoipManager.getInstance().setVideoEnabled(VoipManager.getInstance().isVideoOpened());
        }
    }

    public CallType getCurrentCallType() {
        // While a fresh call is still initializing, the voice layout is reported even for video
        // calls; the camera and video layout follow later, in the delayed task of the Calling
        // branch of handleCallState.
        if (callInitialized) {
            return VoipManager.getInstance().isGroupCall() ? CallType.AUDIO_GROUP : CallType.AUDIO_P2P;
        } else {
            // For a reopened group call with video on, the result is VIDEO_GROUP; with video off
            // it is AUDIO_GROUP.
            if (VoipManager.getInstance().isVideoOpened()) {
                return VoipManager.getInstance().isGroupCall() ? CallType.VIDEO_GROUP : CallType.VIDEO_P2P;
            } else {
                return VoipManager.getInstance().isGroupCall() ? CallType.AUDIO_GROUP : CallType.AUDIO_P2P;
            }
        }
    }

    private void openCameraIfVideo() {
        // Turns the camera on without switching the layout (videoMode false); syncCallStatus has
        // already chosen the layout.
        if (VoipManager.getInstance().isVideoOpened()) {
            openCamera(true, false);
        }
    }

    /**
     * After callTimeoutSeconds on the scheduler thread, the caller sees the no-answer layout,
     * which starts a second 30 s timer that ends the call, while the callee leaves the call at
     * once from the scheduler thread. A caller therefore waits 30 + 30 = 60 s and a callee 60 s.
     * The isAdded check keeps a detached fragment from touching the activity.
     */
    private void postNoAnswerTimeout() {
        // 超时后主叫显示未应答布局，被叫直接离开
        noAnswerFuture = scheduler.schedule(() -> {
            if (CallRole.Originator == getCurrentMember().getCallRole()) {
                if (isAdded()) {
                    getActivity().runOnUiThread(() -> {
                        noAnswerLayout.setVisibility(View.VISIBLE);
                        postNoAnswerTimeoutDelayed();
                    });
                }
            } else {
                leaveCall();
            }
        }, callTimeoutSeconds, TimeUnit.SECONDS);
    }


    /**
     * Cancels with interruption and clears the reference, so a second call does nothing.
     */
    public void cancelNoAnswerTimeout() {
        if (noAnswerFuture != null) {
            noAnswerFuture.cancel(true);
            noAnswerFuture = null;
        }
    }


    /**
     * Kept in a field so that hideNoAnswerLayout can remove exactly this runnable from the view's
     * queue.
     */
    Runnable noAnswerRunnable = new Runnable() {
        @Override
        public void run() {
            noAnswerLayout.setVisibility(View.GONE);
            toast(R.string.voip_calling_expired);
            leaveCall();
        }
    };

    final void postNoAnswerTimeoutDelayed() {
        // The delay is in milliseconds: 30 * 1000 = 30000.
        noAnswerLayout.postDelayed(noAnswerRunnable, noAnswerTimeoutSeconds * 1000);
    }


    public void hideNoAnswerLayout() {
        // Removing the pending runnable stops it from leaving the call after the user has hung up
        // or the call has connected.
        noAnswerLayout.removeCallbacks(noAnswerRunnable);
        noAnswerLayout.setVisibility(View.GONE);
    }

    @Override
    protected boolean onBackPressed() {
        // Back is always consumed; during an active call it minimizes to the floating window, and
        // during Init or Idle it does nothing.
        if (CallState.CallState_Init != getCallState() && CallState.CallState_Idle != getCallState()) {
            minimizeToFloatWindow();
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_hang_free:
                // The icon's selected flag stands for the current speaker state, so the request is
                // its inverse; the icon changes only when the engine accepts the change.
                if (!setLoudSpeaker(!hangFreeIcon.isSelected())) {
                    ToastUtils.showToast(R.string.switch_loud_speak_failed);
                }
                break;
            case R.id.iv_silence:
                // On success refreshUi redraws the mute icon from the self member's isMute flag
                // through updateCallButtons.
                if (VoipManager.getInstance().setMute(!silenceIcon.isSelected())) {
                    refreshUi();
                }
                break;
            case R.id.iv_video:
                // Most actions ignore a second tap within 500 ms, so a double tap cannot toggle or
                // end the call twice.
                if (!KeyboardUtils.isFastClick(500)) {
                    toggleVideoWithPermission();
                }
                break;
            case R.id.view_video_big:
                if (callingControlArea.isShown()) {
                    callingControlArea.setVisibility(View.GONE);
                } else {
                    callingControlArea.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_switch_camera:
                if (!KeyboardUtils.isFastClick(500)) {
                    VoipManager.getInstance().switchCamera();
                }
                break;
            case R.id.iv_minmize:
                if (!KeyboardUtils.isFastClick(500)) {
                    minimizeToFloatWindow();
                }
                break;
            case R.id.iv_cancel:
                if (!KeyboardUtils.isFastClick(500)) {
                    toast(R.string.voip_meeting_end_tip_self);
                    endCall();
                }
                break;
            case R.id.iv_invite:
                if (!KeyboardUtils.isFastClick(500)) {
                    // Inviting is blocked only when the member count equals the configured maximum
                    // exactly; updateInviteState shows the limit when the count is greater than or
                    // equal to it.
                    boolean isFull = AppConfig.VOIP_MEMBER_MAX_COUNT == VoipManager.getInstance().getMemberList().size();
                    if (getCallController() != null && !isFull) {
                        getCallController().inviteMembers();
                    }
                }
                break;
            //挂断
            case R.id.iv_hangup_call:
                if (!KeyboardUtils.isFastClick(500)) {
                    // The caller cancels the call and must also clear the no-answer layout and its
                    // timer; the callee rejects. Both paths end the call.
                    if (CallRole.Originator == getCurrentMember().getCallRole()) {
                        toast(R.string.voip_meeting_has_canceled_self);
                        hideNoAnswerLayout();
                    } else {
                        toast(R.string.voip_meeting_has_rejected_self);
                    }
                    endCall();
                }
                break;
            case R.id.iv_pickup_call:
                if (!KeyboardUtils.isFastClick(500)) {
                    requestAudioAndPickup();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The speaker icon changes only when the engine reports success, so the icon never shows a
     * state the engine refused.
     */
    public boolean setLoudSpeaker(boolean enable) {
        boolean result = VoipManager.getInstance().enableSpeakerphone(enable);
        if (result) {
            updateHangFreeState(enable);
        }
        return result;
    }

    public void toggleVideoWithPermission() {
        // The camera permission is requested before every toggle; if it is denied, a dialog is
        // shown and the state stays as it is.
        PermissionManager.getInstance().request(getActivity(), new String[]{Manifest.permission.CAMERA}, new PermissionCallback() {
            @Override
            public void onGranted() {
                toggleVideo();
            }

            @Override
            public void onDenied(String str) {
                KeyboardUtils.showPermissionDeniedDialog(AgoraCallFragment.this.getContext(), str);
            }
        });
    }

    public void toggleVideo() {
        // The new state is the inverse of the video icon's selected flag. The layout is switched
        // before the engine is asked, so it changes even if the engine call fails, and only a
        // success triggers refreshUi.
        boolean start = !videoIcon.isSelected();
        if (VoipManager.getInstance().isGroupCall()) {
            if (start) {
                setCallType(CallType.VIDEO_GROUP);
            } else {
                setCallType(CallType.AUDIO_GROUP);
            }
        } else {
            if (start) {
                setCallType(CallType.VIDEO_P2P);
            } else {
                setCallType(CallType.AUDIO_P2P);
            }
        }

        boolean result;
        if (start) {
            result = enableVideo(true);
            if (!result) {
                ToastUtils.showToast(R.string.open_video_failed);
            }
        } else {
            // Turning video off resets the big view to uid -1 and drops every small tile and
            // remote video before video is disabled in the engine.
            VoipManager.getInstance().setBigViewUid(-1);
            //移除所有小屏幕
            removeAllSmallVideos();
            result = VoipManager.getInstance().setVideoEnabled(false);
        }

        if (result) {
            refreshUi();
        }
    }

    /**
     * 首次打开摄像头时、转到视频通话布局
     *
     * @param enableCamera 是否开启摄像头
     * @param videoMode    是否为视频模式
     */
    public void openCamera(final boolean enableCamera, final boolean videoMode) {
        PermissionManager.getInstance().request(getActivity(), new String[]{Manifest.permission.CAMERA}, new PermissionCallback() {
            @Override
            public void onGranted() {
                enableVideo(enableCamera);
                if (videoMode) {
                    if (VoipManager.getInstance().isGroupCall()) {
                        setCallType(CallType.VIDEO_GROUP);
                    } else {
                        setCallType(CallType.VIDEO_P2P);
                    }
                }
            }

            @Override
            public void onDenied(String str) {
                KeyboardUtils.showPermissionDeniedDialog(AgoraCallFragment.this.getContext(), str);
            }
        });
    }

    public boolean enableVideo(boolean enable) {
        // The first successful enable for each call id turns the speaker on, creates the engine
        // again and records the call id, so later toggles in the same call skip this step. After
        // that, even on failure, the big view is rebound to the current big-view uid and the small
        // tiles are refreshed.
        boolean result = VoipManager.getInstance().setVideoEnabled(enable);
        //需要把扬声器打开
        if (result) {
            if (!VoipCallStateManager.getInstance().isVideoInitialized(getCurrentCallId())) {
                setLoudSpeaker(true);
                VoipManager.getInstance().createEngine();//再次CreateEngine
                VoipCallStateManager.getInstance().setVideoInitialized(getCurrentCallId());
            }
        }

        int userId = VoipManager.getInstance().getBigViewUid();
        bigVideoView.setMember(VoipManager.getInstance().getMemberByUid(userId));
        bigVideoView.setTag(Integer.valueOf(userId));
        VoipManager.getInstance().setBigViewUid(userId);
        bigVideoView.refresh();
        refreshSmallVideoViews();
        return result;
    }

    /**
     * Adds a tile for each video member that is not in the big view and has no tile yet; existing
     * tiles are left alone, and tiles of members who left are removed in refreshVideoMembers.
     */
    public void refreshSmallVideoViews() {
        List<VoipMeetingMember> voipMeetingMembers = VoipManager.getInstance().getVideoMembers();
        // Despite its name this holds the big-view uid, which is the member to skip.
        int selfUid = VoipManager.getInstance().getBigViewUid();
        boolean added = false;
        for (VoipMeetingMember member : voipMeetingMembers) {
            if (selfUid == member.getUid()) {
                continue;
            }
            View view = smallVideoContainer.findViewWithTag(member.getUid());
            if (view == null) {
                MeetingVideoModeItemView itemView = new MeetingVideoModeItemView(getActivity());
                itemView.setTag(member.getUid());
                itemView.setMember(member);
                // A tap on a tile asks VoipManager to swap that tile's member with the big view.
                itemView.setOnClickListener(v -> VoipManager.getInstance().switchVideoView(bigVideoView, itemView));
                smallVideoContainer.addView(itemView);
                itemView.refresh();
                added = true;
            }
        }
        if (added)
            smallVideoScroll.postDelayed(() -> smallVideoScroll.fullScroll(View.FOCUS_RIGHT), 100);
    }


    public void removeAllSmallVideos() {
        // Goes over every meeting member, not only the video members, to remove each remote video
        // before the tiles are cleared.
        for (VoipMeetingMember member : VoipManager.getInstance().getMemberList()) {
            VoipManager.getInstance().removeRemoteVideo(member.getUid());
        }
        smallVideoContainer.removeAllViews();
    }

    private void updateInviteState(boolean selected) {
        // selected means the member limit has been reached; the icon, label and text color then
        // show the limit instead of the invite action.
        if (selected) {
            inviteIcon.setImageResource(R.mipmap.voip_invite_max);
            inviteText.setText(R.string.had_to_max);
            inviteText.setTextColor(Color.parseColor("#4B5F71"));
        } else {
            inviteIcon.setImageResource(R.mipmap.voip_invite);
            inviteText.setText(R.string.label_invite);
            inviteText.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        }
        inviteIcon.setSelected(selected);
    }


    private void updateVideoState(boolean selected) {
        if (selected) {
            videoIcon.setImageResource(R.mipmap.voip_video_open);
            videoLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.voip_agora_selected_blue));
        } else {
            // With its own video off, the icon still differs when a remote participant has video
            // on.
            if (VoipManager.getInstance().isRemoteVideoOpened()) {
                videoIcon.setImageResource(R.mipmap.voip_video_notice);
            } else {
                videoIcon.setImageResource(R.mipmap.voip_video_close);
            }
            videoLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        }
        videoIcon.setSelected(selected);
    }

    private void updateHangFreeState(boolean selected) {
        if (selected) {//播放至扬声器
            hangFreeIcon.setImageResource(R.mipmap.voip_hangup_open);
            hangFreeLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.voip_agora_selected_blue));
        } else {
            hangFreeIcon.setImageResource(R.mipmap.voip_hangup_close);
            hangFreeLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        }
        hangFreeIcon.setSelected(selected);
    }

    private void updateSilenceState(boolean selected) {
        if (selected) {
            silenceIcon.setImageResource(R.mipmap.voip_silence_open);
            silenceLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.voip_agora_selected_blue));
        } else {
            silenceIcon.setImageResource(R.mipmap.voip_silence_close);
            silenceLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        }
        silenceIcon.setSelected(selected);
    }

    private void updateHangupLabel() {
        // The label changes only in the init state; in other states the last text stays.
        if (CallState.CallState_Init == getCallState()) {
            if (CallRole.Originator == getCurrentMember().getCallRole()) {
                hangupText.setText(R.string.cancel);
            } else {
                hangupText.setText(R.string.reject);
            }
        }
    }

    public void endCall() {
        VoipManager.getInstance().endCall();
    }

    /**
     * On timeout the caller first tells the controller that nobody answered and then leaves; the
     * callee only leaves. With no self member or another role, nothing happens. It may run on the
     * scheduler thread.
     */
    public void leaveCall() {
        VoipMeetingMember user = getCurrentMember();
        if (user != null) {
            if (CallRole.Originator == user.getCallRole()) {
                if (getCallController() != null) {
                    getCallController().notifyNoAnswer();
                }
                VoipManager.getInstance().leaveMeeting();
            } else if (CallRole.Recipient == user.getCallRole()) {
                VoipManager.getInstance().leaveMeeting();
            }
        }
    }


    /**
     * 接听
     */
    private void requestAudioAndPickup() {
        // After the record-audio permission is granted, VoipManager is initialized with the
        // activity before the call is accepted.
        PermissionManager.getInstance().request(getActivity(), new String[]{Manifest.permission.RECORD_AUDIO}, new PermissionCallback() {
            @Override
            public void onGranted() {
                VoipManager.getInstance().init(getActivity());
                onPickupGranted();
            }

            @Override
            public void onDenied(String str) {
                KeyboardUtils.showPermissionDeniedDialog(getActivity(), str);
            }
        });
    }

    private void onPickupGranted() {
        // The call is accepted before it is joined. The voice layout is chosen even for video
        // calls, because video is switched on later by the Calling handling. Without a controller,
        // nothing happens.
        if (getCallController() != null) {
            getCallController().acceptCall();
            getCallController().joinCall();

            //这里刷新一下按钮状态
            if (VoipManager.getInstance().isGroupCall()) {
                setCallType(CallType.AUDIO_GROUP);
            } else {
                setCallType(CallType.AUDIO_P2P);
            }
            refreshUi();
        }
    }

    private void setCallType(CallType type) {
        // callType is stored before the layout method runs, because updateControlVisibility inside
        // it reads the new value.
        callType = type;
        switch (type) {
            case VIDEO_GROUP:
                showVideoGroupLayout();
                break;
            case VIDEO_P2P:
                showVideoP2PLayout();
                break;
            case AUDIO_P2P:
                showAudioP2PLayout();
                break;
            case AUDIO_GROUP:
                showAudioGroupLayout();
                break;
            case RECEIVE_CALL:
                showReceiveCallLayout();
                break;
            default:
                break;
        }
    }

    /**
     * Hides the avatar and member grid, shows the big and small video areas and the status bar,
     * and gives the control panel a translucent background over the video; unlike the voice
     * layouts it does not touch the hangup label.
     */
    private void showVideoGroupLayout() {
        // 界面布局
        avatarArea.setVisibility(View.GONE);
        groupMembersView.setVisibility(View.GONE);
        bigVideoView.setVisibility(View.VISIBLE);
        smallVideoScroll.setVisibility(View.VISIBLE);//显示小屏幕滚动条
        videoStatusBar.setVisibility(View.VISIBLE);
        callingControlArea.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparent_70));

        // 刷新界面控制区域、提示语
        updateControlVisibility();
        showCallTime(VoipManager.getInstance().getCallDuration());
        updateWarnTip();
    }

    private void showVideoP2PLayout() {
        // 布局
        avatarArea.setVisibility(View.GONE);
        groupMembersView.setVisibility(View.GONE);

        bigVideoView.setVisibility(View.VISIBLE);
        smallVideoScroll.setVisibility(View.VISIBLE);//显示小屏幕滚动条
        videoStatusBar.setVisibility(View.VISIBLE);
        callingControlArea.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparent_70));

        // 刷新界面控制区域、提示语
        updateControlVisibility();
        showCallTime(VoipManager.getInstance().getCallDuration());
        updateWarnTip();
    }

    /**
     * 语音通话2人通话，头像的显示
     */
    private void showAudioP2PLayout() {
        avatarArea.setVisibility(View.VISIBLE);
        bigVideoView.setVisibility(View.GONE);
        smallVideoScroll.setVisibility(View.GONE);
        videoStatusBar.setVisibility(View.GONE);
        callingControlArea.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparent));

        // 刷新界面控制区域、提示语
        updateHangupLabel();
        updateControlVisibility();
        showCallTime(VoipManager.getInstance().getCallDuration());
        updateWarnTip();
    }

    /**
     * 语音通话多人通话，头像名字的显示
     */
    private void showAudioGroupLayout() {
        // 布局
        avatarArea.setVisibility(View.GONE);
        groupMembersView.setVisibility(View.VISIBLE);
        bigVideoView.setVisibility(View.GONE);
        smallVideoScroll.setVisibility(View.GONE);
        videoStatusBar.setVisibility(View.GONE);
        callingControlArea.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparent));

        // 刷新界面控制区域、提示语
        updateHangupLabel();
        updateControlVisibility();
        showCallTime(VoipManager.getInstance().getCallDuration());
        updateWarnTip();
    }

    private void updateWarnTip() {
        //断网或重连时显示警告提示
        if (CallState.CallState_ReConnecting == getCallState() || CallState.CallState_Disconnected == getCallState()) {
            if (VoipManager.getInstance().isVideoMode()) {
                videoWarnTipText.setVisibility(View.VISIBLE);
            } else {
                voiceWarnTipView.setVisibility(View.VISIBLE);
            }
        } else {
            voiceWarnTipView.setVisibility(View.GONE);
            videoWarnTipText.setVisibility(View.GONE);
        }
    }

    private void updateControlVisibility() {
        // In Init only the hangup button of the init area is visible (a caller waiting for an
        // answer). Otherwise the screen switches to the in-call panel only after the engine
        // reports it has joined; before that the controls stay as they are. Both the video and the
        // voice branch show the panel.
        if (CallState.CallState_Init == getCallState()) {
            callingControlArea.setVisibility(View.GONE);
            initControlLayout.setVisibility(View.VISIBLE);
            pickupLayout.setVisibility(View.GONE);
            hangupLayout.setVisibility(View.VISIBLE);
        } else {
            if (VoipManager.getInstance().isJoined()) {
                if (CallType.VIDEO_P2P == callType || CallType.VIDEO_GROUP == callType) {
                    callingControlArea.setVisibility(View.VISIBLE);
                } else {
                    callingControlArea.setVisibility(View.VISIBLE);
                }
                initControlLayout.setVisibility(View.GONE);
                preCallTipView.setText("");
            }
        }
    }

    // 接听前的来电布局
    private void showReceiveCallLayout() {
        // Before answering, both pickup and hangup are offered, together with the caller's avatar
        // area.
        initControlLayout.setVisibility(View.VISIBLE);
        hangupLayout.setVisibility(View.VISIBLE);
        pickupLayout.setVisibility(View.VISIBLE);
        avatarArea.setVisibility(View.VISIBLE);
        videoStatusBar.setVisibility(View.GONE);
        callingControlArea.setVisibility(View.GONE);
        updateHangupLabel();
    }

    private void acquireWakeLock() {
        // Releasing first means at most one lock is held at a time. getActivity must be non-null,
        // which holds from onActivityCreated to onPause.
        releaseWakeLock();
        PowerManager powerManager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, TAG);
        wakeLock.acquire();
    }

    private void releaseWakeLock() {
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    @Override
    public void refreshUi() {
        if (isAdded() && isInCall()) {
            FragmentActivity activity = getActivity();
            activity.runOnUiThread(() -> {
                updateCallButtons();
                if (VoipManager.getInstance().isGroupCall()) {
                    if (CallType.RECEIVE_CALL != callType) {
                        if (CallType.AUDIO_P2P == callType) {
                            setCallType(CallType.AUDIO_GROUP);
                        } else if (CallType.VIDEO_P2P == callType) {
                            setCallType(CallType.VIDEO_GROUP);
                        }
                        if (memberAdapter != null) {
                            memberAdapter.refresh();
                        } else {
                            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
                            // The adapter receives the participant list of the participant group,
                            // and later calls to memberAdapter.refresh redraw it.
                            memberAdapter = new VoipMemberAdapter(activity, VoipManager.getInstance().getParticipantGroup().participants);
                            groupMembersView.setLayoutManager(layoutManager);
                            groupMembersView.setAdapter(memberAdapter);
                        }
                    } else if (inviter != null) {
                        userNameView.setText(inviter.mShowName);
                        AvatarLoader.setAvatar(avatarView, inviter.mUserId, inviter.mDomainId, true, true);
                    }
                } else {
                    VoipMeetingMember peer = VoipManager.getInstance().getPeerMember();
                    if (peer != null) {
                        userNameView.setText(peer.mShowName);
                        AvatarLoader.setAvatar(avatarView, peer.mUserId, peer.mDomainId, true, true);
                    }
                }
                refreshVideoMembers();
            });
        }
    }

    public void refreshVideoMembers() {
        // Works only in video mode. If the member in the big view has left, the view falls back to
        // the self member, and the self tile is then dropped because self is now shown large.
        // Other tiles are kept while their member is still in the meeting. For example, if uid 7
        // is large and leaves, the big view shows self uid 3 and the uid 3 tile is removed.
        // Missing tiles are added at the end.
        if (VoipManager.getInstance().isVideoMode()) {
            bigVideoView.refresh();
            boolean removed = false;
            int childCount = smallVideoContainer.getChildCount();
            VoipManager.getInstance().getVideoMembers();
            List<View> viewsToRemove = new ArrayList<>();

            //把被挂断电话的人从bigVideo移除
            if (bigVideoView.getTag() != null) {
                int uidFromTag = (Integer) bigVideoView.getTag();
                if (!VoipManager.getInstance().isMemberInMeeting(uidFromTag)) {
                    //恢复小屏、放大自己
                    bigVideoView.setTag(Integer.valueOf(getCurrentMember().getUid()));
                    bigVideoView.setMember(getCurrentMember());
                    VoipManager.getInstance().setBigViewUid(getCurrentMember().getUid());
                    bigVideoView.refresh();
                    removed = true;
                }
            }

            // Views to drop are collected first and removed after the loop, because removing
            // during the loop would shift the child indexes being walked.
            for (int i = 0; i < childCount; i++) {
                View view = smallVideoContainer.getChildAt(i);
                if (view instanceof MeetingVideoModeItemView) {
                    MeetingVideoModeItemView itemView = (MeetingVideoModeItemView) view;
                    int uid = (int) itemView.getTag();
                    if (VoipManager.getInstance().isMemberInMeeting(uid)) {
                        if (!removed || uid != getCurrentMember().getUid()) {
                            ((MeetingVideoModeItemView) view).refresh();
                            continue;
                        }
                    }
                    viewsToRemove.add(view);
                }
            }

            for (View view : viewsToRemove) {
                smallVideoContainer.removeView(view);
            }
            refreshSmallVideoViews();
        }
    }

    public void minimizeToFloatWindow() {
        boolean hasPermission = false;
        // On MIUI, on Flyme and below Android M, the overlay permission is treated as given at
        // this point. Otherwise the system overlay setting is opened with request code 2, and
        // onActivityResult finishes minimizing if the permission is granted. On MIUI and Flyme,
        // FloatWindowUtils checks the permission again and, if it is missing, a dialog explains it
        // instead of minimizing.
        if (RomUtils.isMiui() || RomUtils.isFlyme() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            hasPermission = true;
        } else {
            if (Settings.canDrawOverlays(getActivity())) {
                hasPermission = true;
            } else {
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getActivity().getPackageName())), 2);
            }
        }

        if (hasPermission) {
            if (RomUtils.isMiui() || RomUtils.isFlyme()) {
                if (FloatWindowUtils.checkFloatWindowPermission(getActivity())) {
                    finishMinimize();
                } else {
                    new AlertDialogBuilder(getActivity(), AlertDialogBuilder.DialogStyle.SIMPLE).setTitleText(R.string.float_windows_no_permission_alert_title).setContent(
                            getString(R.string.float_windows_no_permission_alert_content, getString(R.string.app_name), getString(R.string.app_name))).show();
                }
            } else {
                finishMinimize();
            }
        }
    }

    public void finishMinimize() {
        // The static showing flag of CallActivity is cleared before the controller minimizes; a
        // call controller must exist here.
        CallActivity.sShowing = false;
        getCallController().minimize();
    }

    final void handleCallState(CallState state) {
        // Runs on the UI thread through onCallStateChanged; it returns early if the views are not
        // yet bound or no call is active.
        if (callingStatusTipView == null || !isInCall()) {
            return;
        }

        CallRole role = getCurrentMember().getCallRole();
        boolean isGroupCall = VoipManager.getInstance().isGroupCall();
        Log.i(TAG, "callState->" + state.name());
        switch (state) {
            case CallState_Init://初始化状态
                // Buttons stay disabled until the call connects.
                setButtonsEnabled(false);

                if (CallRole.Originator == getCurrentMember().getCallRole()) {
                    // The caller gets 30 s before the no-answer layout appears; the callee gets 60
                    // s before leaving.
                    callTimeoutSeconds = 60 - noAnswerTimeoutSeconds;//主叫启动30秒超时
                } else {
                    callTimeoutSeconds = 60;//接听60s超时
                }

                //最晚60秒自动取消
                cancelNoAnswerTimeout();
                postNoAnswerTimeout();

                //处理提示语
                if (isGroupCall) {///群聊
                    //创建多人会议后的等待接听中，提示语
                    if (CallRole.Originator == role) {
                        showConnectingTip(R.string.tangsdk_connecting_msg);
                    } else {///多人会议接受邀请动作前的，提示语
                        if (VoipType.VIDEO.equals(mVoipType)) {
                            showWaitingTip(R.string.voip_tip_invite_join_video_meeting);
                        } else {
                            showWaitingTip(R.string.voip_tip_invite_join_audio_meeting);
                        }
                    }
                } else {
                    //单聊 主叫>等待对方接受响应提示
                    if (CallRole.Originator == role) {
                        showWaitingTip(R.string.voip_tip_wait_peer_accept);
                    } else {///单聊 被叫>接受动作前的提示语
                        if (VoipType.VIDEO.equals(mVoipType)) {
                            showWaitingTip(R.string.voip_tip_invite_join_video_meeting);
                        } else {
                            showWaitingTip(R.string.voip_tip_invite_join_audio_meeting);
                        }
                    }
                }
                break;
            case CallState_Calling:
                //1.取消操作、刷新界面布局
                hideNoAnswerLayout();
                cancelNoAnswerTimeout();//取消电话接听超时定时
                // Only a freshly started call forces the voice speaker off and unmutes; a reopened
                // call keeps its current audio settings.
                if (callInitialized) {
                    disableSpeakerForVoice();
                    VoipManager.getInstance().setMute(false);
                }

                updateControlVisibility();
                updateCallButtons();
                updateWarnTip();
                if (callInitialized) {
                    // For a fresh call the buttons are enabled, and a video call's camera opened
                    // with the video layout, 1000 ms later; a reopened call enables them at once.
                    mHandler.postDelayed(() -> {
                        setButtonsEnabled(true);
                        if (VoipType.VIDEO.equals(mVoipType)) {
                            openCamera(true, true);
                        }
                    }, 1000);
                } else {
                    setButtonsEnabled(true);
                }

                // Clearing the flag makes later Calling states, such as after a reconnect, skip
                // the fresh-call setup, and lets getCurrentCallType report video.
                callInitialized = false;
                reconnectCount = 0;
                reconnecting = false;
                //创建者通话状态转为Calling、发送關閉選擇界面消息
                if (CallRole.Originator == role) {
                    // When the caller's call connects, a broadcast closes the mode-selection
                    // screen.
                    SelectModeFragment.sendFinishBroadcast();
                }
                VoipCallStateManager.getInstance().onCalling(getActivity(), getCurrentCallId());
                break;
            case CallState_Disconnected://断开连接
                setButtonsEnabled(false);
                updateWarnTip();
                // Marks that a drop has happened, so the following ReConnecting states are
                // counted.
                reconnecting = true;
                break;
            case CallState_ReConnecting:
                setButtonsEnabled(false);
                // For example, a Disconnected state followed by ten ReConnecting states reaches a
                // count of 10 and ends the call; ReConnecting without an earlier Disconnected is
                // not counted.
                if (reconnecting) {
                    reconnectCount++;
                }
                if (10 <= reconnectCount) {
                    onReconnectFailed();
                }
                break;
            case CallState_Ended:
                // Every button, including hangup and pickup, is disabled, and the screen finishes
                // 1000 ms later if the fragment is still attached.
                setButtonsEnabled(false);
                setHangupClickable(false);

                mHandler.postDelayed(() -> {
                    if (isAdded()) {
                        finish();
                    }
                }, 1000);

                break;
            default://StartCall、Waiting
        }
    }

    final void setButtonsEnabled(boolean enabled) {
        // Only the container layouts are toggled here; the hangup, pickup and switch-camera
        // controls are handled separately.
        silenceLayout.setEnabled(enabled);
        hangFreeLayout.setEnabled(enabled);
        videoLayout.setEnabled(enabled);
        inviteLayout.setEnabled(enabled);
        minimizeLayout.setEnabled(enabled);
    }

    private void setHangupClickable(boolean clickable) {
        hangupIcon.setClickable(clickable);
        pickupIcon.setClickable(clickable);
    }

    private void showWaitingTip(int resId) {
        //更新tip
        preCallTipView.setText(resId);
        callingStatusTipView.setText("");
    }

    private void showConnectingTip(int resId) {
        //更新tip
        callingStatusTipView.setText(resId);
        preCallTipView.setText("");
    }

    private void setVideoStatusText(String text) {
        // The text is written only while the call is connected, reconnecting or disconnected.
        // Voice layouts use the status tip and video layouts the status bar. In the receive-call
        // layout neither is written, but the waiting tip is still cleared.
        if (CallState.CallState_Calling == getCallState() || CallState.CallState_ReConnecting == getCallState() || CallState.CallState_Disconnected == getCallState()) {
            switch (callType) {
                case AUDIO_P2P:
                case AUDIO_GROUP:///语音通话布局
                    callingStatusTipView.setText(text);
                    videoTimeText.setText("");
                    break;
                case VIDEO_P2P:
                case VIDEO_GROUP:
                    callingStatusTipView.setText("");
                    videoTimeText.setText(text);
                    break;
            }
            preCallTipView.setText("");
        }
    }

    private String getCurrentCallId() {
        // This meeting id is the key for the per-call video-initialized flag that enableVideo
        // uses.
        return VoipCallStateManager.getInstance().getCurrentMeeting().getMeetingId();
    }

    public CallState getCallState() {
        return VoipCallStateManager.getInstance().getCallState();
    }

    private boolean isInCall() {
        return VoipManager.getInstance().isInCall();
    }

    public VoipMeetingMember getCurrentMember() {
        return VoipManager.getInstance().getSelfMember();
    }

    public CallController getCallController() {
        return VoipManager.getInstance().getCallController();
    }

    @Override
    public void showMessage(final String msg) {
        if (isAdded()) {
            getActivity().runOnUiThread(() -> ToastUtils.showToast(msg));
        }
    }

    @Override
    public void onCallStateChanged(final CallState state) {
        if (isAdded()) {
            getActivity().runOnUiThread(() -> handleCallState(state));
        }
    }

    @Override
    public void updateDuration(long duration) {
        if (isAdded()) {
            // The latest duration is stored and the formatted time is drawn on the UI thread.
            callDuration = duration;
            getActivity().runOnUiThread(() -> showCallTime(duration));
        }
    }

    private void onReconnectFailed() {
        // AgoraCallActivity is told not to show its end tip, because the failure toast already
        // explains why the call ended.
        ToastUtils.showToast(R.string.voip_reconnect_failed);
        if (getActivity() instanceof AgoraCallActivity) {
            ((AgoraCallActivity) getActivity()).setShowEndTip(false);
        }
        endCall();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 1 and 2 are both handled the same way: minimizing finishes only if overlay
        // drawing is now allowed; otherwise the call screen stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (1 == requestCode) {
                if (Settings.canDrawOverlays(getActivity())) {
                    finishMinimize();
                }
            } else if (2 == requestCode) {
                if (Settings.canDrawOverlays(getActivity())) {
                    finishMinimize();
                }
            }
        }
    }

    final void updateCallButtons() {
        CallState callState = getCallState();
        // While connected, the speaker, mute, video and invite controls are redrawn from the
        // engine and the self member. Before connecting (Idle, Init, StartCall, Waiting) the
        // in-call panel is hidden. Any other state, such as a dropped, reconnecting or ended call,
        // disables the buttons.
        if (CallState.CallState_Calling == callState) {
            updateHangFreeState(VoipManager.getInstance().isSpeakerphoneOn(mActivity));

            updateSilenceState(getCurrentMember().isMute);
            updateVideoState(getCurrentMember().isVideoShown);
            // The invite control shows the limit once the member count is greater than or equal to
            // the configured maximum.
            updateInviteState(AppConfig.VOIP_MEMBER_MAX_COUNT <= VoipManager.getInstance().getMemberList().size());
        } else if (CallState.CallState_Idle == callState || CallState.CallState_Init == callState || CallState.CallState_StartCall == callState || CallState.CallState_Waiting == callState) {
            callingControlArea.setVisibility(View.GONE);
        } else {
            setButtonsEnabled(false);
        }
    }

    final void showCallTime(long timeInSeconds) {
        // VoipMeetingUtil formats the seconds, and setVideoStatusText decides where the text goes.
        setVideoStatusText(VoipMeetingUtil.formatDuration(timeInSeconds));
    }

    public void cleanupTimers() {
        // Both timers are cleared: the no-answer runnable posted on the layout and the scheduled
        // future.
        hideNoAnswerLayout();
        cancelNoAnswerTimeout();
    }
}
