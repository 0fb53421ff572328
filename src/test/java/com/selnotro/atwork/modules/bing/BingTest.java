/*
 * Robolectric tests of bings, messages that receivers confirm, covering their list, compose,
 * search, detail, reply and attachment screens against the inherited test server. Each test logs
 * in through the login screen and keeps the resulting MainActivity in main, which the data-manager
 * queries take as their context. Later screens are launched from intents that earlier screens
 * record, and picker results are handed back with receiveResult. Before rows are read, lists are
 * measured and laid out at a fixed size or their view holders are bound directly. Server state is
 * checked through BingDataManager queries (sentBings, repliesOnServer) or through the server's
 * stored media.
 */
package com.selnotro.atwork.modules.bing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.Start;
import com.selnotro.atwork.modules.bing.activity.BingListActivity;
import com.selnotro.atwork.modules.login.LoginTestBase;
import com.selnotro.atwork.modules.main.activity.MainActivity;

import com.selnotro.atwork.api.sdk.user.UserApi;
import com.selnotro.atwork.infrastructure.model.BingSourceType;
import com.selnotro.atwork.infrastructure.model.bing.BingSourceInfo;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.utils.ListUtils;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.modules.bing.activity.NewBingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;

import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BingTest extends LoginTestBase {

    /**
     * Set by logIn and null before it; queries use it as their context.
     */
    private MainActivity main;

    private void logIn(String username, String password) throws Exception {
        logInOnScreen(username, password);
        // Start.launchPastAd gives the first screen after login, which these tests expect to be
        // the main screen.
        main = (MainActivity) Start.launchPastAd();
    }

    /** The texts of the list's rows, top first. */
    static List<String> rows(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        // A new holder is created and bound for each position, so every item is read, including
        // those that would be off screen; the order is the adapter's.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
            list.getAdapter().bindViewHolder(holder, i);
            texts.add(((TextView) holder.itemView.findViewById(R.id.tv_bing_content)).getText().toString());
        }
        return texts;
    }

    private BingListActivity openList() throws Exception {
        BingListActivity activity = launch(BingListActivity.class, BingListActivity.newIntent(main, false));
        RecyclerView list = activity.findViewById(R.id.rv_bing_list);
        // The seeded data gives the login user two bings on the opening tab, so two items means
        // the first page has arrived.
        waitFor(() -> 2 == list.getAdapter().getItemCount());
        return activity;
    }

    @Test
    public void listShowsSentAndReceivedBingsByTabAndFilter() throws Exception {
        logIn("alice", "Harbor#2024");
        BingListActivity activity = openList();
        RecyclerView list = activity.findViewById(R.id.rv_bing_list);
        // One sent bing and one received bing. The list's toString joins items with ", ", and the
        // comma inside the second text makes it look like three.
        assertEquals("[Please confirm the Q3 budget by Friday, Dock 4 closes at 3 pm today, move the pallets to dock 2]", rows(list).toString());

        // The New tab keeps only the unconfirmed received bing and hides the filter control.
        activity.findViewById(R.id.tv_select_new_bing).performClick();
        waitFor(() -> 1 == list.getAdapter().getItemCount());
        assertEquals("[Dock 4 closes at 3 pm today, move the pallets to dock 2]", rows(list).toString());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_filter).getVisibility());

        activity.findViewById(R.id.tv_select_all).performClick();
        waitFor(() -> 2 == list.getAdapter().getItemCount());
        activity.findViewById(R.id.rl_filter).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ((ViewGroup) popup.getContentView()).getChildAt(1).performClick();
        waitFor(() -> 1 == list.getAdapter().getItemCount());
        assertEquals("[Please confirm the Q3 budget by Friday]", rows(list).toString());
        assertEquals("Sent", ((TextView) activity.findViewById(R.id.tv_filter)).getText().toString());

        activity.findViewById(R.id.tv_select_star).performClick();
        // Nothing is starred in the seeded data.
        waitFor(() -> 0 == list.getAdapter().getItemCount());
    }

    /** The chat contact as the chat screen holds it. */
    private User contact(String userId) throws Exception {
        // A one-slot array lets the callback hand the user out of the anonymous class.
        User[] user = new User[1];
        UserManager.getInstance().queryUser(main, userId, null, new UserApi.UserInfoCallback() {
            @Override
            public void onSuccess(User found) {
                user[0] = found;
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
            }
        });
        return waitFor(() -> user[0]);
    }

    @Test
    public void composeFromAChatSendsATextBingToItsContact() throws Exception {
        logIn("alice", "Harbor#2024");
        NewBingActivity compose = launch(NewBingActivity.class, NewBingActivity.newIntent(main,
                new BingSourceInfo(BingSourceType.USER), ListUtils.toArrayList(contact("u1002"))));
        assertEquals("Brian Walsh", ((TextView) compose.findViewById(R.id.tv_receiver_label)).getText().toString());
        type(compose, R.id.et_input, "Crane 2 is down, use crane 3");
        compose.findViewById(R.id.title_bar_common_right_text).performClick();

        // Sending starts the list screen and shows a "Sent" toast.
        Intent listIntent = nextStarted();
        assertEquals(BingListActivity.class.getName(), listIntent.getComponent().getClassName());
        assertEquals("Sent", ShadowToast.getTextOfLatestToast());
        BingListActivity list = launch(BingListActivity.class, listIntent);
        RecyclerView rows = list.findViewById(R.id.rv_bing_list);
        // alice has not confirmed brian's bing, so the list opens on the New tab
        waitFor(() -> 1 == rows.getAdapter().getItemCount());
        list.findViewById(R.id.tv_select_all).performClick();
        waitFor(() -> 3 == rows.getAdapter().getItemCount());
        // The All tab then has three, with the new bing first.
        assertEquals("Crane 2 is down, use crane 3", rows(rows).get(0));

        // A bing whose screen closed while it was on the way is still reported sent.
        ActivityController<NewBingActivity> closing = Robolectric.buildActivity(NewBingActivity.class, compose.getIntent()).setup();
        type(closing.get(), R.id.et_input, "Crane 3 is fine");
        closing.get().findViewById(R.id.title_bar_common_right_text).performClick();
        // Clearing the toasts first means the "Sent" seen next can only come from the second bing,
        // whose screen is destroyed before the send completes.
        ShadowToast.reset();
        closing.pause().stop().destroy();
        waitFor(() -> "Sent".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void severalReceiversShowAsTheFirstAndTheirCount() throws Exception {
        logIn("alice", "Harbor#2024");
        NewBingActivity compose = launch(NewBingActivity.class, NewBingActivity.newIntent(main,
                new BingSourceInfo(BingSourceType.USER), new ArrayList<>(java.util.Arrays.asList(contact("u1002"), contact("u1003")))));
        // Two receivers show as the first one's name followed by the total count.
        assertEquals("Brian Walsh and others, 2 in all", ((TextView) compose.findViewById(R.id.tv_receiver_label)).getText().toString());
    }

    @Test
    public void aBingWithoutReceiversIsNotSent() throws Exception {
        logIn("alice", "Harbor#2024");
        NewBingActivity compose = launch(NewBingActivity.class, NewBingActivity.newIntent(main, new BingSourceInfo(BingSourceType.USER), null));
        compose.findViewById(R.id.title_bar_common_right_text).performClick();
        // With empty text, send does nothing, not even a toast.
        assertEquals(null, ShadowToast.getLatestToast());
        type(compose, R.id.et_input, "Crane 2 is down");
        compose.findViewById(R.id.title_bar_common_right_text).performClick();
        // With text but a null receiver list, a toast with this fixed text appears and no screen
        // is started.
        assertEquals("\u6210\u5458\u4e0d\u80fd\u4e3a\u7a7a", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void searchFindsBingsByTextAndPeopleAndOpensOne() throws Exception {
        logIn("alice", "Harbor#2024");
        BingListActivity activity = openList();
        activity.findViewById(R.id.iv_bing_search).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The search dialog sits in the child fragment manager of the list's first fragment under
        // the tag "bingSearch"; the looper run above lets its transaction commit.
        android.support.v4.app.DialogFragment search = (android.support.v4.app.DialogFragment)
                activity.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().findFragmentByTag("bingSearch");
        View view = search.getView();
        RecyclerView results = view.findViewById(R.id.rv_bing_search_result);
        android.widget.EditText key = view.findViewById(R.id.et_bing_search);

        key.setText("chloe");
        key.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        // A person's name finds a bing that person took part in, the received one.
        waitFor(() -> 1 == results.getAdapter().getItemCount());
        assertEquals("[Dock 4 closes at 3 pm today, move the pallets to dock 2]", rows(results).toString());

        key.setText("budget");
        key.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> "[Please confirm the Q3 budget by Friday]".equals(rows(results).toString()));

        key.setText("forklift");
        key.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        // A word found in no bing shows the no-result view and empties the results.
        waitFor(() -> View.VISIBLE == view.findViewById(R.id.tv_bing_search_no_result).getVisibility());
        assertEquals(0, results.getAdapter().getItemCount());

        // Searching "budget" again gives a row to tap.
        key.setText("budget");
        key.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> 1 == results.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = results.findViewHolderForAdapterPosition(0);
        // A holder exists only after layout, so the list is measured and laid out once if none is
        // there.
        if (null == row) {
            results.measure(0, 0);
            results.layout(0, 0, 1000, 2000);
            row = results.findViewHolderForAdapterPosition(0);
        }
        row.itemView.performClick();
        Intent detail = nextStarted();
        // The detail intent carries the room id of the bing that was found.
        assertEquals("b7002", detail.getStringExtra("DATA_BING_ROOM_ID"));
    }

    @Test
    public void composeSendsALinkAndAnUploadedFileWithTheText() throws Exception {
        logIn("alice", "Harbor#2024");
        NewBingActivity compose = launch(NewBingActivity.class, NewBingActivity.newIntent(main,
                new BingSourceInfo(BingSourceType.USER), ListUtils.toArrayList(contact("u1003"))));
        type(compose, R.id.et_input, "New dock plan attached");
        RecyclerView media = compose.findViewById(R.id.rv_media);

        compose.findViewById(R.id.iv_link).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.app.AlertDialog linkDialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) linkDialog.findViewById(R.id.bing_link_url)).setText("https://harborpoint.example/docks");
        linkDialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> 1 == media.getAdapter().getItemCount());

        java.io.File file = new java.io.File(compose.getCacheDir(), "dock-plan.txt");
        java.nio.file.Files.write(file.toPath(), "dock 2: pallets".getBytes());
        compose.findViewById(R.id.iv_attachment).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.app.AlertDialog menu = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Row 2 of the attachment menu opens the file selector.
        menu.getListView().performItemClick(null, 2, 2);
        Intent picker = nextStarted();
        assertEquals(com.selnotro.atwork.modules.file.activity.FileSelectActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<com.selnotro.atwork.infrastructure.model.file.FileEntry> picked = new ArrayList<>();
        picked.add(new com.selnotro.atwork.infrastructure.model.file.FileEntry(file.getPath(), file.getName(), file.length()));
        // The picker's result is a list of FileEntry under GET_FILE_LIST_FLAG, given here as a
        // file that already exists.
        shadowOf(compose).receiveResult(picker, android.app.Activity.RESULT_OK, new Intent().putExtra("GET_FILE_LIST_FLAG", picked));
        waitFor(() -> 2 == media.getAdapter().getItemCount());
        // the row shows the file, and its delete button once the upload is done
        View row = waitFor(() -> {
            // The attachment row is rebuilt until its delete button shows, which the test takes as
            // the upload being done; position 1 is the file, after the link.
            RecyclerView.ViewHolder holder = media.getAdapter().createViewHolder(media, 0);
            media.getAdapter().bindViewHolder(holder, 1);
            return View.VISIBLE == holder.itemView.findViewById(R.id.iv_delete).getVisibility() ? holder.itemView : null;
        });
        assertEquals("dock-plan.txt", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());

        compose.findViewById(R.id.title_bar_common_right_text).performClick();
        // Takes the list intent that sending starts.
        nextStarted();
        // The sent bing is found by its text among the login user's sent bings, then its link,
        // attachment, media id and receiver are checked.
        com.selnotro.atwork.modules.bing.model.BingModel sent = waitFor(() -> {
            for (com.selnotro.atwork.modules.bing.model.BingModel bing : sentBings()) {
                if ("New dock plan attached".equals(bing.mContent)) {
                    return bing;
                }
            }
            return null;
        });
        assertEquals("https://harborpoint.example/docks", sent.mLinkList.get(0).mUrl);
        assertEquals("dock-plan.txt", sent.mAttachList.get(0).mName);
        assertEquals(false, sent.mAttachList.get(0).mMediaId.isEmpty());
        assertEquals("Chloe Bennett", sent.mMemberList.get(0).mName);
    }

    @Test
    @org.robolectric.annotation.Config(shadows = SpeakingMicrophone.class)
    public void aVoiceBingUnderASecondIsTooShortAndALongerOneIsUploadedAndSent() throws Exception {
        logIn("alice", "Harbor#2024");
        org.robolectric.util.ReflectionHelpers.setStaticField(com.selnotro.atwork.utils.KeyboardUtils.class, "sLastFastClickTime", 0L);
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        NewBingActivity compose = launch(NewBingActivity.class, NewBingActivity.newIntent(main,
                new BingSourceInfo(BingSourceType.USER), ListUtils.toArrayList(contact("u1002"))));
        android.support.v4.app.Fragment fragment = compose.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        compose.findViewById(R.id.tv_audio_input_mode).performClick();
        View record = compose.findViewById(R.id.bing_voice_record_main);

        record.performClick();
        // Only the looper clock moves here, so the recording is reported too short, and sending it
        // starts nothing.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        record.performClick();
        waitFor(() -> "Recording too short".equals(ShadowToast.getTextOfLatestToast()));
        compose.findViewById(R.id.title_bar_common_right_text).performClick();
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        record.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The recording's file path is read from the fragment's voicePlayer so its bytes can be
        // compared with what the server stored.
        java.io.File recording = new java.io.File((String) org.robolectric.util.ReflectionHelpers.getField(
                org.robolectric.util.ReflectionHelpers.getField(fragment, "voicePlayer"), "recordPath"));
        long began = System.currentTimeMillis();
        // Someone speaks for a little over a second.
        waitFor(() -> System.currentTimeMillis() - began > 1200);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        record.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        compose.findViewById(R.id.title_bar_common_right_text).performClick();
        assertEquals(BingListActivity.class.getName(), nextStarted().getComponent().getClassName());

        com.selnotro.atwork.modules.bing.model.BingModel sent = waitFor(() -> {
            for (com.selnotro.atwork.modules.bing.model.BingModel bing : sentBings()) {
                if (com.selnotro.atwork.infrastructure.newmessage.post.bing.BingContentType.VOICE == bing.contentType) {
                    return bing;
                }
            }
            return null;
        });
        // A recording of a little over a second is sent with a duration of 1, and the server's
        // media has the same bytes as the file.
        assertEquals(1, sent.voiceDuration);
        org.junit.Assert.assertArrayEquals(java.nio.file.Files.readAllBytes(recording.toPath()), server.media(sent.mediaId));
    }

    @Test
    @org.robolectric.annotation.Config(shadows = SpeakingMicrophone.class)
    public void aReplyHeldToTalkIsUploadedAndSentAsAVoice() throws Exception {
        logIn("alice", "Harbor#2024");
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        BingListActivity listActivity = openList();
        tapRow(listActivity.findViewById(R.id.rv_bing_list), 1);
        com.selnotro.atwork.modules.bing.activity.BingDetailActivity detail =
                launch(com.selnotro.atwork.modules.bing.activity.BingDetailActivity.class, nextStarted());
        android.support.v4.app.Fragment fragment = detail.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        detail.findViewById(R.id.iv_voice_keyboard_switch_mode).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View talk = detail.findViewById(R.id.chat_detail_input_voice);

        // Touching down starts the recording, and lifting the finger later ends and sends it.
        talk.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        java.io.File recording = new java.io.File((String) org.robolectric.util.ReflectionHelpers.getField(
                org.robolectric.util.ReflectionHelpers.getField(fragment, "audioPlayer"), "recordPath"));
        long began = System.currentTimeMillis();
        // Someone speaks for a little over a second.
        waitFor(() -> System.currentTimeMillis() - began > 1200);
        talk.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
        // Running the looper 300 ms after release lets the send go out.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));

        List<com.selnotro.atwork.infrastructure.newmessage.post.PostMessage> onServer = repliesOnServer();
        com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage voice =
                (com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage) onServer.get(0);
        // The first reply on the server is the voice, with a duration of 1 and the recorded bytes
        // as its media.
        assertEquals(1, voice.duration);
        org.junit.Assert.assertArrayEquals(java.nio.file.Files.readAllBytes(recording.toPath()), server.media(voice.mediaId));
    }

    /** The phone's microphone while someone speaks: each time the recorder is sampled, more sound is in its file. */
    @org.robolectric.annotation.Implements(android.media.MediaRecorder.class)
    public static class SpeakingMicrophone extends com.selnotro.atwork.modules.chat.component.ChatRowsTest.SpeakingMicrophone {
        @Override
        @org.robolectric.annotation.Implementation
        protected int getMaxAmplitude() {
            // The output file is opened in append mode, so each sampling adds the same six bytes
            // and the recording grows with every call.
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(getOutputPath(), true)) {
                out.write(new byte[]{35, 33, 65, 77, 82, 10});
            } catch (java.io.IOException e) {
                // The overridden method cannot throw a checked exception, so write failures are
                // rethrown unchecked.
                throw new java.io.UncheckedIOException(e);
            }
            return super.getMaxAmplitude();
        }
    }

    /** The login user's bings as the server now has them. */
    private List<com.selnotro.atwork.modules.bing.model.BingModel> sentBings() {
        List<com.selnotro.atwork.modules.bing.model.BingModel> found = new ArrayList<>();
        // Asks for the All tab with the Send filter, and the callback's untyped list is copied in.
        com.selnotro.atwork.manager.BingDataManager.getInstance().queryBingList(main, com.selnotro.atwork.modules.bing.model.BingTab.ALL,
                com.selnotro.atwork.modules.bing.model.BingFilter.SEND, result -> found.addAll((List) result));
        try {
            // Waits until at least one sent bing is there; callers use this inside waitFor
            // lambdas, which is why the interruption is rethrown unchecked.
            waitFor(() -> !found.isEmpty());
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        return found;
    }

    /** Taps the row at that position of a bing list as a finger would. */
    static void tapRow(RecyclerView list, int position) {
        // Lays out the list first, because findViewByPosition only finds rows that fit in 1600
        // pixels; a position beyond them gives null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        View row = list.getLayoutManager().findViewByPosition(position);
        // Example: a row from 0 to 100 vertically, 480 wide, is tapped at (240, 50).
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // A down event and an up event 50 ms later at the same point make a tap that the list's
        // touch handling receives.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void aReceiverOpensABingWhichConfirmsItAndRepliesWithText() throws Exception {
        logIn("alice", "Harbor#2024");
        BingListActivity listActivity = openList();
        RecyclerView list = listActivity.findViewById(R.id.rv_bing_list);
        // Row 1 is the received bing, the one in room b7001.
        tapRow(list, 1);
        Intent detailIntent = nextStarted();
        assertEquals("b7001", detailIntent.getStringExtra("DATA_BING_ROOM_ID"));

        com.selnotro.atwork.modules.bing.activity.BingDetailActivity detail =
                launch(com.selnotro.atwork.modules.bing.activity.BingDetailActivity.class, detailIntent);
        RecyclerView replies = detail.findViewById(R.id.rv_reply);
        // The header is the row at position 0; laying out again on each try lets it appear once
        // the detail has loaded.
        View header = waitFor(() -> {
            replies.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
            replies.layout(0, 0, 480, 1600);
            return replies.getLayoutManager().findViewByPosition(0);
        });
        assertEquals("Dock 4 closes at 3 pm today, move the pallets to dock 2", ((TextView) header.findViewById(R.id.tv_bing_text)).getText().toString());
        // opening it confirmed it: both receivers now have
        waitFor(() -> "All confirmed".equals(((TextView) header.findViewById(R.id.tv_unread)).getText().toString()));

        type(detail, R.id.chat_detail_input_text, "Moving them now");
        detail.findViewById(R.id.chat_detail_input_send).performClick();
        // Two rows means the header plus the new reply.
        waitFor(() -> 2 == replies.getAdapter().getItemCount());
        replies.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        replies.layout(0, 0, 480, 1600);
        assertEquals("Moving them now", ((TextView) replies.getLayoutManager().findViewByPosition(1).findViewById(R.id.tv_text_message)).getText().toString());
        List<com.selnotro.atwork.infrastructure.newmessage.post.PostMessage> onServer = repliesOnServer();
        assertEquals("Moving them now", ((com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage) onServer.get(0)).text);
        // The reply is stored on the server as text from u1001, the login user.
        assertEquals("u1001", onServer.get(0).from);
    }

    /** Opens the detail's "more" panel (it must show) and taps its entry. */
    private static void tapMoreEntry(android.app.Activity detail, String entry) {
        detail.findViewById(R.id.chat_detail_input_more).performClick();
        // Running the looper for 500 ms lets the panel appear before its visibility is checked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        View more = detail.findViewById(R.id.chat_detail_chat_more_view);
        assertEquals(View.VISIBLE, more.getVisibility());
        // The panel is laid out so its entries exist as views.
        more.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        more.layout(0, 0, 480, 600);
        ((View) withText(more, entry).getParent()).performClick();
    }

    /** The replies of bing b7001 as the server keeps them, once there is one. */
    private List<com.selnotro.atwork.infrastructure.newmessage.post.PostMessage> repliesOnServer() throws InterruptedException {
        List<com.selnotro.atwork.infrastructure.newmessage.post.PostMessage> onServer = new ArrayList<>();
        // Each try clears the list and runs a new query, then runs the looper so the callback can
        // fill it; the wait ends at the first reply, which the tests read at index 0.
        waitFor(() -> {
            onServer.clear();
            com.selnotro.atwork.manager.BingDataManager.getInstance().queryReplies(main, "b7001", onServer::addAll);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            return !onServer.isEmpty();
        });
        return onServer;
    }

    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
    }

    @Test
    public void theSenderStarsABingAndSeesWhoConfirmedAndWhoReceivedIt() throws Exception {
        logIn("alice", "Harbor#2024");
        BingListActivity listActivity = openList();
        // Row 0 is the bing the login user sent.
        tapRow(listActivity.findViewById(R.id.rv_bing_list), 0);
        com.selnotro.atwork.modules.bing.activity.BingDetailActivity detail =
                launch(com.selnotro.atwork.modules.bing.activity.BingDetailActivity.class, nextStarted());
        RecyclerView replies = detail.findViewById(R.id.rv_reply);
        View header = waitFor(() -> {
            layOut(replies);
            return replies.getLayoutManager().findViewByPosition(0);
        });
        assertEquals("Please confirm the Q3 budget by Friday", ((TextView) header.findViewById(R.id.tv_bing_text)).getText().toString());

        header.findViewById(R.id.iv_star).performClick();
        // Starring in the detail shows up in the list still open behind it.
        listActivity.findViewById(R.id.tv_select_star).performClick();
        RecyclerView list = listActivity.findViewById(R.id.rv_bing_list);
        waitFor(() -> 1 == list.getAdapter().getItemCount());
        assertEquals("[Please confirm the Q3 budget by Friday]", rows(list).toString());

        assertEquals("All confirmed", ((TextView) header.findViewById(R.id.tv_unread)).getText().toString());
        header.findViewById(R.id.tv_unread).performClick();
        Intent readIntent = nextStarted();
        android.app.Activity read = launch(com.selnotro.atwork.modules.bing.activity.BingReadUnreadActivity.class, readIntent);
        android.widget.ListView readList = read.findViewById(R.id.lv_bing_read_unread);
        // The read list has one name, and switching to the unread tab leaves none.
        assertEquals(1, readList.getAdapter().getCount());
        assertEquals("Brian Walsh", readList.getAdapter().getItem(0));
        read.findViewById(R.id.tv_bing_unread).performClick();
        assertEquals(0, readList.getAdapter().getCount());

        // The receiver row opens a list titled "Receivers" with the bing's one receiver.
        header.findViewById(R.id.rl_receiver).performClick();
        android.app.Activity receivers = launch(com.selnotro.atwork.modules.bing.activity.ContactCommonListActivity.class, nextStarted());
        assertEquals("Receivers", ((TextView) receivers.findViewById(R.id.title_bar_common_title)).getText().toString());
        RecyclerView people = receivers.findViewById(R.id.rv_contact_list);
        waitFor(() -> 1 == people.getAdapter().getItemCount());
        layOut(people);
        assertEquals("Brian Walsh", ((TextView) people.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_contact_name)).getText().toString());
    }

    @Test
    public void aReplyMentionsAPersonPickedWithAtAndIsRecalled() throws Exception {
        logIn("alice", "Harbor#2024");
        BingListActivity listActivity = openList();
        tapRow(listActivity.findViewById(R.id.rv_bing_list), 1);
        Intent detailIntent = nextStarted();
        com.selnotro.atwork.modules.bing.activity.BingDetailActivity detail =
                launch(com.selnotro.atwork.modules.bing.activity.BingDetailActivity.class, detailIntent);
        RecyclerView replies = detail.findViewById(R.id.rv_reply);
        android.widget.EditText input = detail.findViewById(R.id.chat_detail_input_text);

        // Typing "@" opens the contact picker over the bing's participants.
        input.setText("@");
        Intent pickerIntent = nextStarted();
        android.app.Activity picker = launch(com.selnotro.atwork.modules.bing.activity.ContactCommonListActivity.class, pickerIntent);
        RecyclerView people = picker.findViewById(R.id.rv_contact_list);
        waitFor(() -> 2 == people.getAdapter().getItemCount());
        layOut(people);
        View brian = null;
        // Both rows are searched by name because the order of the two people is not fixed here.
        for (int i = 0; i < 2; i++) {
            View row = people.getLayoutManager().findViewByPosition(i);
            if ("Brian Walsh".equals(((TextView) row.findViewById(R.id.tv_contact_name)).getText().toString())) {
                brian = row;
            }
        }
        brian.performClick();
        picker.findViewById(R.id.group_at_ok).performClick();
        // OK sets the result, which is then handed to the detail so the mention enters the input
        // ahead of the appended text.
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(detail).receiveResult(pickerIntent, android.app.Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        input.append("please check dock 2");
        detail.findViewById(R.id.chat_detail_input_send).performClick();

        List<com.selnotro.atwork.infrastructure.newmessage.post.PostMessage> onServer = repliesOnServer();
        com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage reply =
                (com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage) onServer.get(0);
        // The mention reaches the server as the reply's first atUsers entry, u1002.
        assertEquals("u1002", reply.atUsers.get(0).mUserId);

        waitFor(() -> 2 == replies.getAdapter().getItemCount());
        layOut(replies);
        // Long-pressing the reply and confirming recalls it, which leaves only the header.
        replies.getLayoutManager().findViewByPosition(1).findViewById(R.id.tv_text_message).performLongClick();
        android.app.AlertDialog confirm = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> 1 == replies.getAdapter().getItemCount());
        onServer.clear();
        boolean[] answered = new boolean[1];
        // repliesOnServer would wait for a reply that no longer exists, so a flag marks when the
        // query answered, even with an empty list.
        com.selnotro.atwork.manager.BingDataManager.getInstance().queryReplies(main, "b7001", list -> {
            onServer.addAll(list);
            answered[0] = true;
        });
        waitFor(() -> answered[0]);
        assertEquals(0, onServer.size());
    }

    /** The view under root whose text is that, or null. */
    private static View withText(View root, String text) {
        // Compares the whole text exactly.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        // Searches children depth-first and returns the first match, so an earlier view with the
        // same text wins.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (null != found) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aReplyCarriesAFilePickedFromTheMorePanel() throws Exception {
        logIn("alice", "Harbor#2024");
        BingListActivity listActivity = openList();
        tapRow(listActivity.findViewById(R.id.rv_bing_list), 1);
        com.selnotro.atwork.modules.bing.activity.BingDetailActivity detail =
                launch(com.selnotro.atwork.modules.bing.activity.BingDetailActivity.class, nextStarted());
        RecyclerView replies = detail.findViewById(R.id.rv_reply);

        tapMoreEntry(detail, "File");
        Intent picker = nextStarted();
        assertEquals(com.selnotro.atwork.modules.file.activity.FileSelectActivity.class.getName(), picker.getComponent().getClassName());

        java.io.File file = new java.io.File(detail.getCacheDir(), "pallets.txt");
        java.nio.file.Files.write(file.toPath(), "12 pallets".getBytes());
        ArrayList<com.selnotro.atwork.infrastructure.model.file.FileEntry> picked = new ArrayList<>();
        picked.add(new com.selnotro.atwork.infrastructure.model.file.FileEntry(file.getPath(), file.getName(), file.length()));
        shadowOf(detail).receiveResult(picker, android.app.Activity.RESULT_OK, new Intent().putExtra("GET_FILE_LIST_FLAG", picked));

        List<com.selnotro.atwork.infrastructure.newmessage.post.PostMessage> onServer = repliesOnServer();
        // The file is sent as a reply of the File type, and it shows as row 1 under the header.
        assertEquals(com.selnotro.atwork.infrastructure.newmessage.model.MessageType.File,
                ((com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage) onServer.get(0)).mBodyType);
        layOut(replies);
        assertEquals("pallets.txt", ((TextView) replies.getLayoutManager().findViewByPosition(1).findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void aReplyCarriesAPhotoPickedFromTheMorePanel() throws Exception {
        logIn("alice", "Harbor#2024");
        BingListActivity listActivity = openList();
        tapRow(listActivity.findViewById(R.id.rv_bing_list), 1);
        com.selnotro.atwork.modules.bing.activity.BingDetailActivity detail =
                launch(com.selnotro.atwork.modules.bing.activity.BingDetailActivity.class, nextStarted());

        tapMoreEntry(detail, "Image");
        Intent picker = nextStarted();
        assertEquals(com.selnotro.atwork.modules.image.activity.ImageSelectActivity.class.getName(), picker.getComponent().getClassName());

        java.io.File photo = new java.io.File(detail.getCacheDir(), "dock.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            // A 40 by 30 PNG is written so that there is real image data to upload.
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        com.selnotro.atwork.infrastructure.model.file.ImageInfo image = new com.selnotro.atwork.infrastructure.model.file.ImageInfo();
        image.imagePath = photo.getPath();
        ArrayList<com.selnotro.atwork.infrastructure.model.file.ImageInfo> picked = new ArrayList<>();
        picked.add(image);
        // DATA_SELECT_FULL_MODE true asks for the original picture to be sent.
        shadowOf(detail).receiveResult(picker, android.app.Activity.RESULT_OK, new Intent().putExtra("GET_IMAGE_LIST_FLAG", picked)
                .putExtra("DATA_SELECT_FULL_MODE", true));

        List<com.selnotro.atwork.infrastructure.newmessage.post.PostMessage> onServer = repliesOnServer();
        assertEquals(com.selnotro.atwork.infrastructure.newmessage.model.MessageType.Image,
                ((com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage) onServer.get(0)).mBodyType);
        // sent as the original: its receivers may fetch the full picture
        com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage reply =
                (com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage) onServer.get(0);
        org.junit.Assert.assertTrue(reply.canDownloadFullImage());
        // The stored full-size media has exactly the bytes of the picked file.
        org.junit.Assert.assertArrayEquals(java.nio.file.Files.readAllBytes(photo.toPath()), server.media(reply.fullMediaId));
    }

    /** Brian sends alice a bing with these attachments (JSON objects as the app sends them). */
    private void bingWithAttachments(String attachments) {
        // Posts as u1002 a bing to u1001; the argument is pasted between the brackets of the
        // attachments array, so several objects are separated by commas.
        server.bingAs("u1002", com.google.gson.JsonParser.parseString("{\"participants\":[{\"user_id\":\"u1001\"}],"
                + "\"content\":{\"text\":\"Dock plan attached\"},\"attachments\":[" + attachments + "]}").getAsJsonObject());
    }

    /** Alice opens the newest bing; gives the rows of its attachments, once shown. */
    private RecyclerView openAttachments() throws Exception {
        // Logs in only after the caller has seeded the bing, so the list holds the two seeded
        // bings plus the new one.
        logIn("alice", "Harbor#2024");
        BingListActivity listActivity = launch(BingListActivity.class, BingListActivity.newIntent(main, false));
        RecyclerView list = listActivity.findViewById(R.id.rv_bing_list);
        waitFor(() -> 3 == list.getAdapter().getItemCount());
        // The newest bing is row 0.
        tapRow(list, 0);
        // Kept in the field so fileDialog can reach the dialog later.
        detail = launch(com.selnotro.atwork.modules.bing.activity.BingDetailActivity.class, nextStarted());
        RecyclerView replies = detail.findViewById(R.id.rv_reply);
        return waitFor(() -> {
            layOut(replies);
            View header = replies.getLayoutManager().findViewByPosition(0);
            // The header's attachment list may not exist yet or may be empty, and either case
            // means waiting.
            RecyclerView media = null == header ? null : header.findViewById(R.id.rv_media);
            return null != media && 0 < media.getChildCount() ? media : null;
        });
    }

    /**
     * Set only by openAttachments; fileDialog fails if it is read first.
     */
    private com.selnotro.atwork.modules.bing.activity.BingDetailActivity detail;

    /** Taps the attachment's row; gives its file screen. */
    private View fileScreen(RecyclerView attachments, int index) {
        attachments.getChildAt(index).performClick();
        // The file dialog is added in a transaction that runs on the looper.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return fileDialog().getView();
    }

    private android.support.v4.app.DialogFragment fileDialog() {
        // The dialog is the child fragment tagged FILE_DIALOG of the fragment in
        // fragmentContainer.
        return (android.support.v4.app.DialogFragment) detail.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer)
                .getChildFragmentManager().findFragmentByTag("FILE_DIALOG");
    }

    @Test
    public void aReceivedAttachmentIsDownloadedOpenedAndPreviewedOnline() throws Exception {
        byte[] plan = "Dock 2: 12 pallets\nDock 4: closed".getBytes();
        bingWithAttachments("{\"media_id\":\"" + server.putMedia(plan) + "\",\"name\":\"dock-plan.txt\",\"size\":" + plan.length
                + ",\"file_type\":\"txt\"}");
        RecyclerView attachments = openAttachments();
        View screen = fileScreen(attachments, 0);
        assertEquals(View.GONE, screen.findViewById(R.id.overdue_time_hint).getVisibility());
        TextView download = screen.findViewById(R.id.file_transfer_re_send);
        // The button shows the size in bytes; for this text that is "Download (33 B)".
        assertEquals("Download (" + plan.length + " B)", download.getText().toString());

        download.performClick();
        View open = screen.findViewById(R.id.file_transfer_open_with_others);
        // Once downloaded, the open button shows and the download button hides.
        waitFor(() -> View.VISIBLE == open.getVisibility() && View.GONE == download.getVisibility());
        // The file is saved under its own name in the app's file directory, with the same bytes.
        java.io.File saved = new java.io.File(com.selnotro.atwork.infrastructure.utils.FileDirUtil.getInstance().getFileDir(app), "dock-plan.txt");
        org.junit.Assert.assertArrayEquals(plan, java.nio.file.Files.readAllBytes(saved.toPath()));
        open.performClick();
        Intent viewer = nextStarted();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        // Opening starts ACTION_VIEW on the saved file.
        assertEquals("dock-plan.txt", viewer.getData().getLastPathSegment());
        // fetched, it opens on its file screen again, ready to open
        fileDialog().getDialog().onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        screen = fileScreen(attachments, 0);
        // A file that is already fetched opens straight to its open button.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.file_transfer_open_with_others).getVisibility());

        screen.findViewById(R.id.preview_online).performClick();
        android.support.v4.view.ViewPager pages = screen.findViewById(R.id.preview_file_pager);
        waitFor(() -> View.VISIBLE == pages.getVisibility());
        // The text preview has a single page.
        assertEquals(1, pages.getAdapter().getCount());
    }

    @Test
    public void aFileTheServerLacksFailsToDownloadAndAWordFileIsNotPreviewed() throws Exception {
        // Media id "gone" is not on the server; the second attachment is a docx.
        bingWithAttachments("{\"media_id\":\"gone\",\"name\":\"manifest.txt\",\"size\":10,\"file_type\":\"txt\"},"
                + "{\"media_id\":\"" + server.putMedia("PK".getBytes()) + "\",\"name\":\"plan.docx\",\"size\":2,\"file_type\":\"docx\"}");
        RecyclerView attachments = openAttachments();
        View screen = fileScreen(attachments, 0);
        screen.findViewById(R.id.file_transfer_re_send).performClick();
        waitFor(() -> {
            layOut(attachments);
            // The failure is shown on the attachment's row in the list.
            return "Download failed".equals(((TextView) attachments.getChildAt(0).findViewById(R.id.tv_download_status)).getText().toString());
        });
        // The button still offers to download, with the size taken from the attachment's size
        // field.
        assertEquals("Download (10 B)", ((TextView) screen.findViewById(R.id.file_transfer_re_send)).getText().toString());

        fileDialog().getDialog().onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        fileScreen(attachments, 1).findViewById(R.id.preview_online).performClick();
        // A docx gets a toast instead of a preview.
        waitFor(() -> "This file cannot be previewed".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void scrollingToTheEndOfTheListAppendsTheOlderPage() throws Exception {
        // Nineteen new bings plus the two seeded ones make 21, one more than the first page shows.
        for (int i = 1; i <= 19; i++) {
            server.bingAs("u1002", com.google.gson.JsonParser.parseString("{\"participants\":[{\"user_id\":\"u1001\"}],"
                    + "\"content\":{\"text\":\"Gate check " + i + "\"}}").getAsJsonObject());
        }
        logIn("alice", "Harbor#2024");
        BingListActivity activity = launch(BingListActivity.class, BingListActivity.newIntent(main, false));
        RecyclerView list = activity.findViewById(R.id.rv_bing_list);
        // The first page holds 20, the newest first, so the oldest sent bing lands at index 19 and
        // the received bing is left for the next page.
        waitFor(() -> 20 == list.getAdapter().getItemCount());
        assertEquals("Please confirm the Q3 budget by Friday", rows(list).get(19));

        layOut(list);
        // Scrolling far past the end triggers loading the older page, which adds the last bing.
        list.scrollBy(0, 100000);
        waitFor(() -> 21 == list.getAdapter().getItemCount());
        assertEquals("Dock 4 closes at 3 pm today, move the pallets to dock 2", rows(list).get(20));
    }

    @Test
    public void aReplyThatFailedIsSentAgainByTappingItsStatus() throws Exception {
        logIn("alice", "Harbor#2024");
        BingListActivity listActivity = openList();
        tapRow(listActivity.findViewById(R.id.rv_bing_list), 1);
        com.selnotro.atwork.modules.bing.activity.BingDetailActivity detail =
                launch(com.selnotro.atwork.modules.bing.activity.BingDetailActivity.class, nextStarted());
        RecyclerView replies = detail.findViewById(R.id.rv_reply);
        // The server can't be reached while the reply goes.
        com.selnotro.atwork.api.sdk.AppServerConfig.getInstance().setApiUrl(app, "http://127.0.0.1:1/");
        type(detail, R.id.chat_detail_input_text, "Moving them now");
        detail.findViewById(R.id.chat_detail_input_send).performClick();
        // The failed reply shows a fail icon on its row, row 1 under the header.
        View failed = waitFor(() -> {
            layOut(replies);
            View row = replies.getLayoutManager().findViewByPosition(1);
            View icon = null == row ? null : row.findViewById(R.id.send_message_fail);
            return null != icon && View.VISIBLE == icon.getVisibility() ? icon : null;
        });

        // With the real server address back, tapping the icon sends the reply again.
        com.selnotro.atwork.api.sdk.AppServerConfig.getInstance().setApiUrl(app, server.url());
        failed.performClick();
        List<com.selnotro.atwork.infrastructure.newmessage.post.PostMessage> onServer = repliesOnServer();
        assertEquals("Moving them now", ((com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage) onServer.get(0)).text);
        // After a successful resend the fail icon hides.
        waitFor(() -> {
            layOut(replies);
            return View.GONE == replies.getLayoutManager().findViewByPosition(1).findViewById(R.id.send_message_fail).getVisibility();
        });
    }
}
