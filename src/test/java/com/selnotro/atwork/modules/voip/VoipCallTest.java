/*
 * Drives voice and video calls end to end on the main looper's fake clock. The logged-in user
 * u1001 opens a chat, goes through the mode chooser and reaches the call activity. The other side,
 * u1002, is played by calls to the test server's voip endpoints and by a second RtcEngine joined
 * to the meeting's channel. Helpers share state through fields: `chat` is set when a call is
 * placed and read later to check the call record, `screens` collects every call activity built,
 * and `brianEngine` holds the second engine. `hangUp` tears all of these down after each test.
 * Waits either poll with `waitFor` and `waitForPoll` or run posted work with `tick` and `idle`.
 */
package com.selnotro.atwork.modules.voip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selnotro.atwork.R;
import com.selnotro.atwork.Start;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.model.chat.ChatItemInfo;
import com.selnotro.atwork.infrastructure.model.voip.VoipMeetingMember;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.manager.VoipCallStateManager;
import com.selnotro.atwork.manager.VoipManager;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.chat.detail.ChatDetailFragment;
import com.selnotro.atwork.modules.chat.manager.ChatSessionManager;
import com.selnotro.atwork.modules.group.activity.DiscussionMemberSelectActivity;
import com.selnotro.atwork.modules.group.activity.UserSelectActivity;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.modules.login.LoginTestBase;
import com.selnotro.atwork.modules.chat.component.chat.LeftVoipChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.RightVoipChatItemView;
import com.selnotro.atwork.utils.KeyboardUtils;
import com.selnotro.atwork.modules.voip.activity.CallActivity;
import com.selnotro.atwork.modules.voip.activity.VoipSelectModeActivity;
import com.selnotro.atwork.modules.voip.activity.agora.AgoraCallActivity;
import com.selnotro.atwork.modules.voip.fragment.agora.AgoraCallFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rtc.RtcEngine;

/**
 * Voice and video calls, as alice: from a chat (the intents its voip button builds) to the call
 * screen, brian's side played by his app's server calls and his engine in the same channel.
 */
@RunWith(RobolectricTestRunner.class)
public class VoipCallTest extends LoginTestBase {

    /**
     * The activity `Start.launchPastAd` returns, set again before each test and cast to
     * MainActivity when a chat is opened from it.
     */
    private Activity main;

    /** Brian's device in the call: its engine joins the meeting's channel. */
    private RtcEngine brianEngine;

    /**
     * Runs before every test. The session singleton is cleared first, because it outlives a test
     * and would otherwise keep the previous test's chats.
     */
    @Before
    public void logIn() throws Exception {
        ChatSessionManager.getInstance().clear();
        // Granting these on the shadow application makes permission checks in the call flow pass
        // without a request dialog.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        // The test clock starts at the same time in each test: an earlier test's last tap is not this one's.
        ReflectionHelpers.setStaticField(KeyboardUtils.class, "sLastFastClickTime", 0L);
        // The two messages are posted before login. They give the chat tab a chat with u1002 and
        // one with g5001 for the tests to open.
        server.postMessage("u1002", "u1001", "User", "Call me");
        server.postMessage("u1002", "g5001", "Discussion", "Let's talk");
        logInOnScreen("alice", "Harbor#2024");
        main = Start.launchPastAd();
    }

    /** The chat that the last call was placed from. */
    private ChatDetailActivity chat;

    /** Opens the chat with that user or discussion from the chat tab and taps "Call" in its more panel. */
    private Activity tapCallInChat(String identifier) throws Exception {
        // Kept in the field so that a test can later check the call record in the chat the call
        // came from, as in `record(chat, true)`.
        chat = openChat(identifier);
        chat.findViewById(R.id.chat_detail_input_more).performClick();
        // Runs the main-looper work that falls due within half a second, so that the more panel's
        // views exist before they are searched.
        tick(Duration.ofMillis(500));
        // `find` returns null when no view shows exactly "Call", and the next line then fails with
        // a NullPointerException. The tap goes to the label's parent, not to the label itself.
        View call = find(chat.findViewById(R.id.chat_detail_chat_more_view), "Call");
        ((View) call.getParent()).performClick();
        // Runs the click's posted work, so that the intent it starts is recorded for
        // `nextStarted`.
        shadowOf(Looper.getMainLooper()).idle();
        return chat;
    }

    /** Opens the chat with that user or discussion from the chat tab, once it has loaded them. */
    private ChatDetailActivity openChat(String identifier) throws Exception {
        // Delegates to the two-argument overload, which opens the chat. This method adds only the
        // wait for the loaded session.
        ChatDetailActivity chat = openChat((MainActivity) main, identifier);
        // A call takes the chat's contact or discussion, which the chat loads after it opens.
        ChatDetailFragment fragment = (ChatDetailFragment) chat.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        // Polls until the fragment holds its session item; until then a call from this chat would
        // have no contact or discussion to take.
        waitFor(() -> null != fragment.getSessionItem());
        return chat;
    }

    /** The text of the call record that comes into the chat: the caller's row (mine) or the called one's. */
    private String record(ChatDetailActivity chat, boolean mine) throws Exception {
        // The first adapter item that is a ChatItemInfo is taken as the call record. `waitForPoll`
        // keeps calling the lambda while it returns null, that is, until such an item arrives.
        ListView list = chat.findViewById(R.id.chat_detail_list_view);
        int position = waitForPoll(() -> {
            for (int i = 0; i < list.getCount(); i++) {
                if (list.getAdapter().getItem(i) instanceof ChatItemInfo) {
                    return i;
                }
            }
            return null;
        });
        // A null convertView makes the adapter build a fresh row. Its class tells which side drew
        // it: the right row for the caller, the left row for the one called.
        View row = list.getAdapter().getView(position, null, list);
        assertSame(mine ? RightVoipChatItemView.class : LeftVoipChatItemView.class, row.getClass());
        return text(row, mine ? R.id.chat_right_voip_content : R.id.chat_left_voip_content);
    }

    /**
     * Depth-first search in child order that returns the first TextView whose whole text equals
     * `text`. It returns null when none matches, so a partial match or a view that is not a
     * TextView never counts.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (null != found) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The call screens the test opened: closed at its end, so that no timer of theirs runs into the next test's call. */
    private final List<ActivityController<AgoraCallActivity>> screens = new ArrayList<>();

    /**
     * The controller is listed before `setup` runs, which takes the activity through create,
     * start, resume and visible. A screen is therefore on the list for `hangUp` even if setup
     * throws.
     */
    private Activity callScreen(Intent intent) {
        ActivityController<AgoraCallActivity> controller = Robolectric.buildActivity(AgoraCallActivity.class, intent);
        screens.add(controller);
        return controller.setup().get();
    }

    /**
     * Runs after every test, failed or not. JUnit builds a new instance per test, so `brianEngine`
     * is null unless this test joined it. The meeting is left and the floating window removed
     * before the screens are destroyed.
     */
    @After
    public void hangUp() {
        if (null != brianEngine) {
            brianEngine.destroy();
        }
        VoipManager.getInstance().leaveMeeting();
        CallActivity.removeFloatWindow();
        for (ActivityController<AgoraCallActivity> screen : screens) {
            screen.pause().stop().destroy();
        }
    }

    /**
     * Only the id is set; every other field keeps its default. This is enough for the picker
     * results the tests hand back.
     */
    private static User user(String id) {
        User user = new User();
        user.mUserId = id;
        return user;
    }

    /**
     * Moves the main looper's clock on by `time` and runs each task that falls due within that
     * span.
     */
    private void tick(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /**
     * Throws a NullPointerException if the id is absent, and a ClassCastException if the view is
     * not a TextView.
     */
    private String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * `isShown` is true only when the view and every ancestor are VISIBLE and the view is attached
     * to a window.
     */
    private boolean shown(Activity activity, int id) {
        return activity.findViewById(id).isShown();
    }

    /** Taps a call button; taps closer than half a second apart count once, so time moves on first. */
    private void tap(Activity activity, int id) {
        // The 600 ms wait is above the 500 ms gap. `logIn` resets the last tap time to 0, so even
        // a test's first tap counts.
        tick(Duration.ofMillis(600));
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The chooser as the chat opens it, once its members have loaded. */
    private Activity openChooser(Intent intent) throws Exception {
        // Built and resumed with `setup`, but not added to `screens`. A non-null adapter on the
        // avatar grid is taken as the members having loaded.
        Activity chooser = Robolectric.buildActivity(VoipSelectModeActivity.class, intent).setup().get();
        RecyclerView grid = chooser.findViewById(R.id.rv_select_avatar);
        waitFor(() -> null != grid.getAdapter());
        return chooser;
    }

    /**
     * Reads the current meeting from the state singleton. It throws a NullPointerException if no
     * meeting has been set yet.
     */
    private String meetingId() {
        return VoipCallStateManager.getInstance().getCurrentMeeting().getMeetingId();
    }

    /**
     * Asks the server for the meeting's status as u1001, with an empty body. The tests read
     * "type", "id", "voip_type", "status" and "members" from the JSON that comes back.
     */
    private JsonObject meeting(String id) {
        return server.voipAs("u1001", "status", id, new JsonObject());
    }

    /**
     * Returns the status of the first member whose "user_id" matches, or null if the user is not a
     * member. Because callers compare as `"invited".equals(status(...))`, a missing member keeps a
     * `waitFor` polling instead of throwing.
     */
    private static String status(JsonObject meeting, String userId) {
        for (JsonElement e : meeting.getAsJsonArray("members")) {
            if (userId.equals(e.getAsJsonObject().get("user_id").getAsString())) {
                return e.getAsJsonObject().get("status").getAsString();
            }
        }
        return null;
    }

    /** Alice calls brian from their chat, with voice or video, and the call screen waits for him. */
    private Activity callBrian(int button) throws Exception {
        // In the chooser, "2/9" is what a one-to-one chat shows. `button` picks voice or video.
        // After that tap the chooser must be finishing and must have started the call activity.
        // The method returns only once VoipManager reports that u1001's side has joined, and tests
        // read `meetingId()` after it.
        tapCallInChat("u1002");
        Intent chose = nextStarted();
        assertEquals(VoipSelectModeActivity.class.getName(), chose.getComponent().getClassName());
        Activity chooser = openChooser(chose);
        assertEquals("2/9", text(chooser, R.id.tv_select_sum));
        chooser.findViewById(button).performClick();
        Intent call = nextStarted();
        assertEquals(AgoraCallActivity.class.getName(), call.getComponent().getClassName());
        assertTrue(chooser.isFinishing());
        Activity screen = callScreen(call);
        waitFor(() -> VoipManager.getInstance().isJoined());
        return screen;
    }

    /** Brian's app answers and his device joins the channel. */
    private void brianAnswers(String meetingId) {
        // The server is told first that u1002 joined, then u1002's engine joins the channel.
        server.voipAs("u1002", "join", meetingId, new JsonObject());
        brianEngineJoins(meetingId);
    }

    /**
     * Every callback is empty: the second engine only needs to be present in the channel, and
     * nothing it receives is checked. The channel name is the meeting id, and the uid is derived
     * from "u1002" by `VoipMeetingMember.uidOf`. The final `idle` runs whatever the join posted to
     * the main looper.
     */
    private void brianEngineJoins(String meetingId) {
        brianEngine = RtcEngine.create(new RtcEngine.EventHandler() {
            public void onJoinChannelSuccess(String channel, int uid) {
            }

            public void onUserJoined(int uid) {
            }

            public void onUserOffline(int uid) {
            }

            public void onRemoteVideoStateChanged(int uid, boolean enabled) {
            }
        });
        brianEngine.joinChannel(meetingId, VoipMeetingMember.uidOf("u1002"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Before the other side answers, the screen shows the waiting tip, the callee's name and
     * "Cancel", and hides the in-call controls. The server records a USER meeting with u1002 as
     * VOICE, with u1002 "invited". After the answer, 2100 ms on the clock shows "00:02"; the extra
     * 100 ms gives the tick due at two seconds room to run.
     */
    @Test
    public void voiceCallFromAChatRingsTheOtherUntilHeAnswers() throws Exception {
        Activity screen = callBrian(R.id.iv_select_audio);
        assertEquals("Waiting for the other party to accept…", text(screen, R.id.tv_pre_call_tip));
        assertEquals("Brian Walsh", text(screen, R.id.tv_user_name));
        assertEquals("Cancel", text(screen, R.id.tv_hangup_call));
        assertFalse(shown(screen, R.id.gl_calling_control_area));
        String id = meetingId();
        JsonObject meeting = meeting(id);
        assertEquals("USER", meeting.get("type").getAsString());
        assertEquals("u1002", meeting.get("id").getAsString());
        assertEquals("VOICE", meeting.get("voip_type").getAsString());
        assertEquals("invited", status(meeting, "u1002"));

        brianAnswers(id);
        waitFor(() -> shown(screen, R.id.gl_calling_control_area));
        assertFalse(shown(screen, R.id.rl_call_init_control_area));
        tick(Duration.ofMillis(2100));
        assertEquals("00:02", text(screen, R.id.tv_calling_status_tip));
    }

    /**
     * Each control is driven through `tap`, which keeps taps 600 ms apart. Mute, speaker and
     * camera states are checked in VoipManager as well as on the buttons' selected state.
     */
    @Test
    public void inCallMuteSpeakerVideoCameraInviteAndHangUp() throws Exception {
        Activity screen = callBrian(R.id.iv_select_audio);
        String id = meetingId();
        brianAnswers(id);
        waitFor(() -> shown(screen, R.id.gl_calling_control_area));
        tick(Duration.ofSeconds(1));

        tap(screen, R.id.iv_silence);
        assertTrue(screen.findViewById(R.id.iv_silence).isSelected());
        assertTrue(VoipManager.getInstance().getSelfMember().isMute);
        tap(screen, R.id.iv_hang_free);
        assertTrue(screen.findViewById(R.id.iv_hang_free).isSelected());
        assertTrue(VoipManager.getInstance().isSpeakerphoneOn(screen));

        tap(screen, R.id.iv_video);
        assertTrue(screen.findViewById(R.id.iv_video).isSelected());
        assertTrue(shown(screen, R.id.view_video_big));
        // With video on, the big view's first child is a TextView holding u1001's display name.
        assertEquals("Alice Morgan", ((TextView) ((ViewGroup) screen.findViewById(R.id.view_video_big)).getChildAt(0)).getText().toString());
        tap(screen, R.id.iv_switch_camera);
        assertFalse(VoipManager.getInstance().isFrontCamera());
        tap(screen, R.id.iv_video);
        assertFalse(screen.findViewById(R.id.iv_video).isSelected());
        assertFalse(shown(screen, R.id.view_video_big));

        tap(screen, R.id.iv_invite);
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(UserSelectActivity.class.getName(), picker.getComponent().getClassName());
        // The picked list holds u1001 as well as u1003. The members row then counts 3 (u1001,
        // u1002, u1003), so the caller picked again is not added twice.
        UserSelectActivity.SelectResultHolder.setSelectedList(Arrays.asList(UserManager.getInstance().queryUser("u1001"), user("u1003")));
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, null);
        waitFor(() -> "invited".equals(status(meeting(id), "u1003")));
        RecyclerView members = screen.findViewById(R.id.rv_group_members);
        assertTrue(members.isShown());
        assertEquals(3, members.getAdapter().getItemCount());

        // Hanging up shows the toast and records u1001 as "left" on the server. One more second on
        // the clock lets the screen finish.
        tap(screen, R.id.iv_cancel);
        assertEquals("You ended the call", ShadowToast.getTextOfLatestToast());
        waitFor(() -> "left".equals(status(meeting(id), "u1001")));
        tick(Duration.ofSeconds(1));
        assertTrue(screen.isFinishing());
        assertFalse(com.selnotro.atwork.modules.voip.util.VoipMeetingUtil.isHandlingVoipMeeting());
    }

    /**
     * The server records the rejection, and the app learns of it only through its status poll.
     */
    @Test
    public void theCalledOneRejectingEndsTheCall() throws Exception {
        Activity screen = callBrian(R.id.iv_select_audio);
        server.voipAs("u1002", "reject", meetingId(), new JsonObject());
        // The clock moves on until a status poll has fetched the answer (a slow answer posts the next poll late).
        waitFor(() -> {
            // Each try moves the clock by a sixth of the poll interval, so six tries span one full
            // interval.
            tick(Duration.ofMillis(VoipManager.STATUS_INTERVAL / 6));
            return !VoipManager.getInstance().isInCall();
        });
        assertEquals("The other party declined", ShadowToast.getTextOfLatestToast());
        tick(Duration.ofSeconds(1));
        assertTrue(screen.isFinishing());
        // The caller's row (`mine` true) in the chat the call came from shows the failure.
        assertEquals("Call failed", record(chat, true));
    }

    /** Brian calls alice from his app; hers hears of it through the relay and shows it ringing. */
    private Activity incomingFromBrian(String voipType) throws Exception {
        // The server places a call from u1002 to u1001 and returns the meeting id, and u1002's
        // engine joins that channel. The app starts the call activity by itself: `waitForPoll`
        // keeps asking the shadow application until an intent appears. The screen must show the
        // pickup area, the caller's name and "Decline".
        String id = server.callUser("u1002", "u1001", voipType);
        brianEngineJoins(id);
        Intent call = waitForPoll(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(AgoraCallActivity.class.getName(), call.getComponent().getClassName());
        Activity screen = callScreen(call);
        waitFor(() -> shown(screen, R.id.rl_pickup_call));
        assertEquals("Brian Walsh", text(screen, R.id.tv_user_name));
        assertEquals("Decline", text(screen, R.id.tv_hangup_call));
        return screen;
    }

    /**
     * Answering records u1001 as "joined" and swaps the pickup area for the in-call controls. Once
     * u1001 hangs up, the meeting ends. Only the prefix of the record is checked, because the
     * seconds depend on how far the clock moved. The record sits on the left, as u1001 was the one
     * called.
     */
    @Test
    public void theCalledOneHearsTheCallAndAnswers() throws Exception {
        Activity screen = incomingFromBrian("VOICE");
        assertEquals("invites you to a voice call", text(screen, R.id.tv_pre_call_tip));
        String id = meetingId();
        tap(screen, R.id.iv_pickup_call);
        waitFor(() -> "joined".equals(status(meeting(id), "u1001")));
        waitFor(() -> shown(screen, R.id.gl_calling_control_area));
        assertFalse(shown(screen, R.id.rl_pickup_call));

        tap(screen, R.id.iv_cancel);
        waitFor(() -> "ended".equals(meeting(id).get("status").getAsString()));
        assertTrue(record(openChat("u1002"), false).startsWith("Call duration 00:0"));
    }

    /**
     * A VIDEO invite changes only the tip. Declining from the hang-up button records u1001 as
     * "rejected", ends the meeting, and after one second finishes the screen. The record on the
     * left shows the failure.
     */
    @Test
    public void theCalledOneHearsTheCallAndDeclines() throws Exception {
        Activity screen = incomingFromBrian("VIDEO");
        assertEquals("invites you to a video call", text(screen, R.id.tv_pre_call_tip));
        String id = meetingId();
        tap(screen, R.id.iv_hangup_call);
        assertEquals("Call declined", ShadowToast.getTextOfLatestToast());
        waitFor(() -> "ended".equals(meeting(id).get("status").getAsString()));
        assertEquals("rejected", status(meeting(id), "u1001"));
        tick(Duration.ofSeconds(1));
        assertTrue(screen.isFinishing());
        assertEquals("Call failed", record(openChat("u1002"), false));
    }

    /**
     * The views added through the window manager's shadow, oldest first; the tests take the last
     * one as the newest.
     */
    private List<View> floatingWindows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    /**
     * Overlay drawing is allowed first, so that minimising can add the floating window. Minimising
     * finishes the screen while VoipManager stays in the call. The newest window, a TextView,
     * leads back. The screen built from the intent it starts shows the in-call controls again, and
     * the floating view is gone from the window list.
     */
    @Test
    public void minimisedCallGoesOnAndComesBack() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        Activity screen = callBrian(R.id.iv_select_audio);
        brianAnswers(meetingId());
        waitFor(() -> shown(screen, R.id.gl_calling_control_area));
        tick(Duration.ofSeconds(1));
        tap(screen, R.id.iv_minmize);
        assertTrue(screen.isFinishing());
        assertTrue(VoipManager.getInstance().isInCall());
        List<View> windows = floatingWindows();
        View floating = windows.get(windows.size() - 1);
        assertEquals("Back to the call", ((TextView) floating).getText().toString());

        floating.performClick();
        Intent back = nextStarted();
        Activity again = callScreen(back);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(again, R.id.gl_calling_control_area));
        assertEquals("Brian Walsh", text(again, R.id.tv_user_name));
        assertFalse(floatingWindows().contains(floating));
    }

    /**
     * The controller is stepped through create and start by hand, not with `setup`, so that its
     * fragment can be reached before resume.
     */
    @Test
    public void unansweredCallEndsAfterTheNoAnswerWait() throws Exception {
        tapCallInChat("u1002");
        openChooser(nextStarted()).findViewById(R.id.iv_select_audio).performClick();
        ActivityController<AgoraCallActivity> controller = Robolectric.buildActivity(AgoraCallActivity.class, nextStarted());
        screens.add(controller.create().start());
        AgoraCallFragment fragment = (AgoraCallFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        // The first wait (30 s of 60) runs on a real timer: the test shortens it to 1 s.
        Field wait = AgoraCallFragment.class.getDeclaredField("noAnswerTimeoutSeconds");
        // The field is private, so reflection has to lift the access check before it is written on
        // this fragment instance.
        wait.setAccessible(true);
        wait.setInt(fragment, 59);
        // Resume and visible run only after the field is set.
        Activity screen = controller.resume().visible().get();
        waitFor(() -> shown(screen, R.id.rl_no_answer));
        String id = meetingId();
        // After the no-answer view shows, 59 s on the clock lead to the toast. The server then
        // records u1002 as "missed" and ends the meeting, and the caller's row shows the failure.
        tick(Duration.ofSeconds(59));
        assertEquals("No answer", ShadowToast.getTextOfLatestToast());
        waitFor(() -> "ended".equals(meeting(id).get("status").getAsString()));
        assertEquals("missed", status(meeting(id), "u1002"));
        tick(Duration.ofSeconds(1));
        assertTrue(screen.isFinishing());
        assertEquals("Call failed", record(chat, true));
    }

    /**
     * The call is ended straight after the voice choice, before any call activity is built. The
     * server's newest message is polled until it is a "Voip" record, and that record must carry
     * CANCELED.
     */
    @Test
    public void hangingUpBeforeTheServerMadeTheMeetingEndsIt() throws Exception {
        tapCallInChat("u1002");
        openChooser(nextStarted()).findViewById(R.id.iv_select_audio).performClick();
        VoipManager.getInstance().endCall();
        JsonObject record = waitFor(() -> "Voip".equals(server.lastMessage().get("body_type").getAsString()) ? server.lastMessage() : null);
        assertEquals("CANCELED", record.get("status").getAsString());
    }

    /**
     * A discussion chat first opens the member picker. Its result, u1002 and u1003, makes "3
     * people" in the chooser together with the caller. Positions 0 to 2 hold those three, and
     * tapping position 3 opens the picker again. Video then makes a DISCUSSION meeting for g5001
     * that shows "Connecting…" until u1002 answers; after that the big video view shows and the
     * video button is selected.
     */
    @Test
    public void groupVideoCallWithPickedDiscussionMembers() throws Exception {
        Activity chat = tapCallInChat("g5001");
        Intent picker = nextStarted();
        assertEquals(DiscussionMemberSelectActivity.class.getName(), picker.getComponent().getClassName());
        UserSelectActivity.SelectResultHolder.setSelectedList(Arrays.asList(user("u1002"), user("u1003")));
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent());
        Activity chooser = openChooser(nextStarted());
        assertEquals("3 people", text(chooser, R.id.tv_sum));
        cell(chooser.findViewById(R.id.rv_select_avatar), 3).performClick();
        assertEquals(DiscussionMemberSelectActivity.class.getName(),
                shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());

        chooser.findViewById(R.id.iv_select_video).performClick();
        Activity screen = callScreen(nextStarted());
        waitFor(() -> VoipManager.getInstance().isJoined());
        JsonObject meeting = meeting(meetingId());
        assertEquals("DISCUSSION", meeting.get("type").getAsString());
        assertEquals("g5001", meeting.get("id").getAsString());
        assertEquals("VIDEO", meeting.get("voip_type").getAsString());
        assertEquals("invited", status(meeting, "u1003"));
        assertEquals("Connecting…", text(screen, R.id.tv_calling_status_tip));

        brianAnswers(meetingId());
        waitFor(() -> shown(screen, R.id.gl_calling_control_area));
        tick(Duration.ofSeconds(1));
        assertTrue(shown(screen, R.id.view_video_big));
        assertTrue(screen.findViewById(R.id.iv_video).isSelected());
    }

    /** The grid's cell at that place, laid out afresh. */
    private static View cell(RecyclerView grid, int position) {
        // A zero spec is UNSPECIFIED. Laying the grid out at 1000 by 1000 binds the holders, so
        // each call reflects the grid's latest state. A position that is not laid out yields a
        // null holder, and `.itemView` then throws.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 1000);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Position 0 is the caller. A long press on position 1 shows its delete tip but never the
     * caller's. Tapping the caller leaves the count at "3/9", while tapping position 2 drops it to
     * "2/9" and hides the tip on position 1. Back then finishes the chooser.
     */
    @Test
    public void chooserDeleteModeNeverDropsTheCaller() throws Exception {
        Activity chat = tapCallInChat("g5001");
        Intent picker = nextStarted();
        UserSelectActivity.SelectResultHolder.setSelectedList(Arrays.asList(user("u1002"), user("u1003")));
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent());
        Activity chooser = openChooser(nextStarted());
        RecyclerView grid = chooser.findViewById(R.id.rv_select_avatar);
        assertEquals("Alice Morgan", text(cell(grid, 0), R.id.tv_voip_member_name));
        cell(grid, 1).performLongClick();
        assertTrue(cell(grid, 1).findViewById(R.id.tv_voip_member_tip).isShown());
        assertFalse(cell(grid, 0).findViewById(R.id.tv_voip_member_tip).isShown());

        cell(grid, 0).performClick();
        assertEquals("3/9", text(chooser, R.id.tv_select_sum));
        cell(grid, 2).performClick();
        assertEquals("2/9", text(chooser, R.id.tv_select_sum));
        assertFalse(cell(grid, 1).findViewById(R.id.tv_voip_member_tip).isShown());

        chooser.onBackPressed();
        assertTrue(chooser.isFinishing());
    }
}
