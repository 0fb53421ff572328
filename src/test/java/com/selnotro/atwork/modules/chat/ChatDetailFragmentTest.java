/*
 * Tests the chat detail screen with Robolectric against the test server from LoginTestBase, from
 * opening a session through sending, polling, unread counts and the long-press menu, to paging,
 * recall, resend and multi-select. Tests seed messages with server.postMessage, call openChat to
 * log in as alice and open a session by its shown name, then read the screen back through
 * shownTexts, rowWithText and viewWithText, which walk freshly built row views. The peer's side is
 * checked over plain HTTP with fetchNewMessagesAs, which logs another user in and takes what the
 * relay queued for him; the tests rely on each fetch returning only what came since that user's
 * previous fetch. openChat sets main, chat, chatController and rows, and tests reassign chat and
 * rows when they move to another chat screen.
 */
package com.selnotro.atwork.modules.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selnotro.atwork.R;
import com.selnotro.atwork.Start;
import com.selnotro.atwork.api.sdk.AppServerConfig;
import com.selnotro.atwork.infrastructure.manager.DropboxStore;
import com.selnotro.atwork.infrastructure.model.file.FileEntry;
import com.selnotro.atwork.infrastructure.newmessage.ChatSendState;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.chat.component.chat.RightTextChatItemView;
import com.selnotro.atwork.modules.chat.manager.ChatSessionManager;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.modules.group.activity.DiscussionMemberSelectActivity;
import com.selnotro.atwork.modules.group.activity.UserSelectActivity;
import com.selnotro.atwork.modules.login.LoginTestBase;
import com.selnotro.atwork.modules.main.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatDetailFragmentTest extends LoginTestBase {

    /**
     * The main screen of the login; tests read its chat list again once the chat is left.
     */
    private MainActivity main;
    /**
     * Typed as Activity because tests later put screens opened by Start.open here.
     */
    private Activity chat;
    /**
     * Kept so that tests can pause, stop and destroy the chat as a user leaving it would, before
     * they read the session list or reopen the chat.
     */
    private ActivityController<ChatDetailActivity> chatController;
    private ListView rows;

    @Before
    public void forgetSessions() {
        // The session manager is a singleton, so sessions from an earlier test would otherwise
        // show in the list.
        ChatSessionManager.getInstance().clear();
    }

    /** Logs in as alice, waits for brian's messages to make a session, and taps it. */
    private void openChatWithBrian() throws Exception {
        openChat("Brian Walsh");
    }

    /** Logs in as alice and taps the session of that name once the messages made it. */
    private void openChat(String name) throws Exception {
        logInOnScreen("alice", "Harbor#2024");
        main = (MainActivity) Start.launchPastAd();
        main.selectTab("chat");
        ListView sessions = main.findViewById(R.id.lv_chat_list);
        // rowWithText gives null until a session of that name is listed, which keeps waitFor
        // retrying until the seeded messages have been fetched.
        int row = waitFor(() -> rowWithText(sessions, name));
        sessions.performItemClick(sessions.getAdapter().getView(row, null, sessions), row, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatDetailActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume, so the views below exist.
        chatController = Robolectric.buildActivity(ChatDetailActivity.class, intent).setup();
        chat = chatController.get();
        rows = chat.findViewById(R.id.chat_detail_list_view);
    }

    /** The texts the chat's rows show, top to bottom. */
    private List<String> shownTexts() {
        // Each row view is built anew from the adapter, so the list holds what the current
        // messages would show, including rows scrolled out of sight.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            collect(rows.getAdapter().getView(i, null, rows), texts);
        }
        return texts;
    }

    /**
     * Walks the view tree depth first. A visible TextView adds its text and a hidden one adds
     * nothing; a ViewGroup is searched whatever its own visibility, and each child's visibility is
     * checked on its own.
     */
    private static void collect(View view, List<String> out) {
        if (view instanceof TextView && View.VISIBLE == view.getVisibility()) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Logs a user in over HTTP, as his own app would, and fetches what the relay queued for him. */
    private JsonArray fetchNewMessagesAs(String username, String password) throws Exception {
        // A password grant like the one the app's login sends, with a device id of its own, so the
        // peer doesn't take alice's device.
        JsonObject login = new JsonObject();
        login.addProperty("grant_type", "password");
        login.addProperty("client_id", username);
        login.addProperty("client_secret", password);
        login.addProperty("captcha", "");
        login.addProperty("device_id", "peer");
        // The access token comes from the result object of the token call and is passed as a query
        // parameter below.
        String token = call("POST", "v1/token", login.toString()).getAsJsonObject("result").get("access_token").getAsString();
        return call("GET", "v1/messages/new?access_token=" + token, null).getAsJsonArray("result");
    }

    /**
     * Sends the request with a JSON body only when body is not null, then reads the whole answer
     * as UTF-8 and parses it as one JSON object. An error status makes getInputStream throw, which
     * fails the test.
     */
    private JsonObject call(String method, String path, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + path).openConnection();
        connection.setRequestMethod(method);
        if (null != body) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads in 4096-byte chunks until read returns -1 at the end of the stream.
            for (int n; -1 != (n = in.read(buffer)); ) {
                bytes.write(buffer, 0, n);
            }
            return JsonParser.parseString(bytes.toString("UTF-8")).getAsJsonObject();
        }
    }

    @Test
    public void aSessionOpensItsChatWithItsHistoryAndSendsText() throws Exception {
        // Arguments are sender, receiver, session type and text; u1002 is brian and u1001 is
        // alice, as the checks below show.
        server.postMessage("u1002", "u1001", "User", "Dock 4 is free");
        openChatWithBrian();
        assertEquals("Brian Walsh", ((TextView) chat.findViewById(R.id.title_bar_chat_detail_name)).getText().toString());
        waitFor(() -> shownTexts().contains("Dock 4 is free"));

        type(chat, R.id.chat_detail_input_text, "On my way");
        chat.findViewById(R.id.chat_detail_input_send).performClick();
        waitFor(() -> shownTexts().contains("On my way"));

        // Only alice's reply is queued for brian; his own seeded message is not among what he
        // receives.
        JsonArray received = fetchNewMessagesAs("brian", "Dock42!go");
        assertEquals(1, received.size());
        assertEquals("On my way", received.get(0).getAsJsonObject().get("content").getAsString());
        assertEquals("u1001", received.get(0).getAsJsonObject().get("from").getAsString());
    }

    @Test
    public void peerMessagesShowInTheOpenChatAndCountAsUnreadOnceItIsLeft() throws Exception {
        server.postMessage("u1002", "u1001", "User", "Dock 4 is free");
        openChatWithBrian();
        waitFor(() -> shownTexts().contains("Dock 4 is free"));

        server.postMessage("u1002", "u1001", "User", "Truck is late");
        // The chat is open, so the new message only arrives through the app's polling, which
        // waitForPoll waits on.
        waitForPoll(() -> shownTexts().contains("Truck is late"));

        chat.findViewById(R.id.title_bar_chat_detail_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(chat.isFinishing());
        // Destroying the chat stops it from taking incoming messages as read, so the next one
        // counts as unread.
        chatController.pause().stop().destroy();
        ListView sessions = main.findViewById(R.id.lv_chat_list);
        server.postMessage("u1002", "u1001", "User", "Gate closes at six");
        // The session is row 0 of the list; once it shows the newest text, its unread count must
        // be 1, because only the message that came after leaving is unread.
        waitForPoll(() -> "Gate closes at six".equals(text(sessions, R.id.tv_session_last_message)));
        assertEquals("1", text(sessions, R.id.tv_session_unread));
    }

    @Test
    public void aLargerTextSizeLevelShowsAReceivedTextLarger() throws Exception {
        server.postMessage("u1002", "u1001", "User", "Dock 4 is free");
        openChatWithBrian();
        // The level is saved for the user logged in; the rows below are made after it.
        DropboxStore.getInstance().setTextSizeLevel(app, 3);
        TextView shown = waitFor(() -> {
            for (int i = 0; i < rows.getCount(); i++) {
                TextView content = rows.getAdapter().getView(i, null, rows).findViewById(R.id.chat_left_text_content);
                if (null != content && "Dock 4 is free".equals(content.getText().toString())) {
                    return content;
                }
            }
            return null;
        });
        // getTextSize gives pixels; dividing by scaledDensity turns them back into sp, 18 within
        // 0.01.
        assertEquals(18f, shown.getTextSize() / chat.getResources().getDisplayMetrics().scaledDensity, 0.01);
    }

    /**
     * Reads the view of that id in the first row of the list.
     */
    private static String text(ListView list, int id) {
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(id)).getText().toString();
    }

    /** Long-presses the row showing the text and picks the item of the menu that pops up. */
    private void longPressAndChoose(String text, String item) throws Exception {
        // Long-presses in the first row whose views show the text; the long click must be handled
        // for the menu to appear.
        for (int i = 0; i < rows.getCount(); i++) {
            View found = viewWithText(rows.getAdapter().getView(i, null, rows), text);
            if (null != found) {
                assertTrue(found.performLongClick());
                break;
            }
        }
        choose(item);
    }

    /** Picks the item of the menu that pops up. */
    private void choose(String item) throws Exception {
        // The latest dialog may be one that is already closed, so only a showing one counts.
        AlertDialog menu = waitFor(() -> {
            AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
            return null != latest && latest.isShowing() ? latest : null;
        });
        CharSequence[] items = shadowOf(menu).getItems();
        int index = Arrays.asList(items).indexOf(item);
        // On failure the message lists the items the menu offered.
        assertTrue(item + " in " + Arrays.toString(items), -1 != index);
        shadowOf(menu).clickOnItem(index);
        // The menu is dismissed so that a later choose can't find it still showing, and the looper
        // is idled so the chosen action runs.
        menu.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The position of the first row of the list that shows the text, or null. */
    private static Integer rowWithText(ListView list, String text) {
        // Returns an Integer rather than an int, so that null can tell waitFor the text isn't
        // shown yet.
        for (int i = 0; i < list.getCount(); i++) {
            if (null != viewWithText(list.getAdapter().getView(i, null, list), text)) {
                return i;
            }
        }
        return null;
    }

    private static View viewWithText(View view, String text) {
        // contentEquals compares against any CharSequence, so styled text matches on its
        // characters alone.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = viewWithText(((android.view.ViewGroup) view).getChildAt(i), text);
                if (null != found) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void longPressOnATextCopiesDeletesAndForwardsIt() throws Exception {
        server.postMessage("u1002", "u1001", "User", "Dock 4 is free");
        server.postMessage("u1002", "u1001", "User", "Truck is late");
        // u1003 is chloe; her message makes her a recent chat, so the forward picker lists her.
        server.postMessage("u1003", "u1001", "User", "See you at the pier");
        openChat("Brian Walsh");
        waitFor(() -> shownTexts().contains("Truck is late"));

        longPressAndChoose("Dock 4 is free", "Copy");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Dock 4 is free", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        longPressAndChoose("Truck is late", "Delete");
        // The deleted row leaves the chat while the other text stays.
        waitFor(() -> !shownTexts().contains("Truck is late"));
        assertTrue(shownTexts().contains("Dock 4 is free"));

        longPressAndChoose("Dock 4 is free", "Forward");
        Intent pick = nextStarted();
        assertEquals(UserSelectActivity.class.getName(), pick.getComponent().getClassName());
        // The picker is started from the intent that the forward recorded.
        Activity picker = Start.open(pick);
        ListView contacts = picker.findViewById(R.id.contact_list_view);
        // The picker offers the recent chats first.
        View chloe = waitFor(() -> viewWithText(contacts, "Chloe Bennett"));
        // The text itself may have no click listener, so the walk climbs to the nearest ancestor
        // that handles the tap.
        while (!chloe.hasOnClickListeners()) {
            chloe = (View) chloe.getParent();
        }
        chloe.performClick();
        Intent chatWithChloe = nextStarted();
        // Picking chloe opens a chat with her, named by her id u1003.
        assertEquals("u1003", chatWithChloe.getStringExtra(ChatDetailActivity.DATA_IDENTIFIER));
        chat = Start.open(chatWithChloe);
        rows = chat.findViewById(R.id.chat_detail_list_view);
        int forwarded = waitFor(() -> rowWithText(rows, "Dock 4 is free"));
        // The forwarded copy shows in chloe's chat as a row alice sent herself.
        assertTrue(rows.getAdapter().getView(forwarded, null, rows) instanceof RightTextChatItemView);
        // The forward goes out in the background, so chloe's queue is fetched until it holds
        // something; her own seeded message is not in it.
        JsonArray received = waitFor(() -> {
            try {
                JsonArray fetched = fetchNewMessagesAs("chloe", "Tide7wave");
                return 0 < fetched.size() ? fetched : null;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        assertEquals("Dock 4 is free", received.get(0).getAsJsonObject().get("content").getAsString());
        assertEquals("u1001", received.get(0).getAsJsonObject().get("from").getAsString());
    }

    /** Drags the chat's list down from its top, as a finger pulls for older messages. */
    private void pullDown() {
        // Selecting row 0 puts the list at its top, where a drag down asks for older messages.
        rows.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        long now = android.os.SystemClock.uptimeMillis();
        // The finger goes down at y 10, moves down in steps of 40 to y 200 in five moves and lifts
        // there, with event times rising along the way.
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 40; y <= 200; y += 40) {
            rows.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, 100, 200, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pullingDownLoadsOlderMessagesFromTheDeviceThenFromTheServer() throws Exception {
        for (int i = 1; i <= 25; i++) {
            server.postMessage("u1002", "u1001", "User", "Older " + i);
        }
        // Another device of alice's fetched these: the server alone holds them now.
        fetchNewMessagesAs("alice", "Harbor#2024");
        for (int i = 1; i <= 25; i++) {
            server.postMessage("u1002", "u1001", "User", "Recent " + i);
        }
        openChatWithBrian();
        waitFor(() -> shownTexts().contains("Recent 25"));
        // The first page ends short of Recent 5; the first pull then adds the 5 left on the device
        // up to Recent 1 but nothing from the server yet.
        assertTrue(!shownTexts().contains("Recent 5"));

        pullDown();
        waitFor(() -> shownTexts().contains("Recent 1"));
        assertTrue(!shownTexts().contains("Older 25"));

        pullDown();
        // The second pull loads from the server: Older 25 back to Older 6 arrive, which is 20
        // messages, and Older 5 stays out.
        waitFor(() -> shownTexts().contains("Older 6"));
        assertTrue(shownTexts().contains("Older 25"));
        assertTrue(!shownTexts().contains("Older 5"));
    }

    @Test
    public void aMessageOpenedByItsIdShowsInViewAmongManyLaterOnes() throws Exception {
        for (int i = 1; i <= 45; i++) {
            server.postMessage("u1002", "u1001", "User", "Line " + i);
        }
        openChatWithBrian();
        waitFor(() -> shownTexts().contains("Line 45"));
        assertTrue(!shownTexts().contains("Line 3"));
        String msgId = null;
        for (com.selnotro.atwork.infrastructure.newmessage.post.PostMessage m : com.foreverht.db.service.repository.MessageDbService.getInstance().queryMessages("u1002", -1L, 100)) {
            if (m instanceof com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage && "Line 3".equals(((com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage) m).text)) {
                msgId = m.deliveryId;
            }
        }
        // The first chat is destroyed before the second one is built for the same session.
        chatController.pause().stop().destroy();

        // The intent carries the message id, so the chat loads around that message instead of the
        // newest ones.
        chat = Robolectric.buildActivity(ChatDetailActivity.class, ChatDetailActivity.getMessageIntent(main, "u1002", msgId)).setup().get();
        rows = chat.findViewById(R.id.chat_detail_list_view);
        int row = waitFor(() -> rowWithText(rows, "Line 3"));
        // Idling lets the list lay out and scroll before its visible range is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(row + " in " + rows.getFirstVisiblePosition() + ".." + rows.getLastVisiblePosition(),
                rows.getFirstVisiblePosition() <= row && row <= rows.getLastVisiblePosition());
    }

    @Test
    public void typingAtInADiscussionPicksAMemberWhomTheTextMentions() throws Exception {
        // chloe writes in the discussion g5001, which gives alice a session under the discussion's
        // name.
        server.postMessage("u1003", "g5001", "Discussion", "Who loads the truck?");
        openChat("Q3 Shipping Plan");
        waitFor(() -> shownTexts().contains("Who loads the truck?"));

        EditText input = chat.findViewById(R.id.chat_detail_input_text);
        // Typing an at sign in a discussion starts the member picker.
        input.append("@");
        Intent pick = nextStarted();
        assertEquals(DiscussionMemberSelectActivity.class.getName(), pick.getComponent().getClassName());
        // The member picker hands back its choice as pickers do.
        User brian = new User();
        brian.mUserId = "u1002";
        brian.mName = "Brian Walsh";
        // The chat reads the choice from this static holder when the result comes back; the
        // returned intent carries nothing.
        UserSelectActivity.SelectResultHolder.setSelectedList(Collections.singletonList(brian));
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        // The name goes in after the at sign with a trailing space, so the next text reads as its
        // own word.
        assertTrue(input.getText().toString(), input.getText().toString().contains("@Brian Walsh "));

        input.append("please");
        chat.findViewById(R.id.chat_detail_input_send).performClick();
        JsonArray received = waitFor(() -> {
            try {
                JsonArray fetched = fetchNewMessagesAs("brian", "Dock42!go");
                // The mention is expected as the second item of brian's queue, so fetching goes on
                // until it holds more than one.
                return 1 < fetched.size() ? fetched : null;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        JsonObject mention = received.get(1).getAsJsonObject();
        assertTrue(mention.get("content").getAsString().endsWith("@Brian Walsh please"));
        // A text_type of 1 with an at_users list naming brian's id marks the text as a mention.
        assertEquals(1, mention.get("text_type").getAsInt());
        assertEquals("u1002", mention.getAsJsonArray("at_users").get(0).getAsJsonObject().get("user_id").getAsString());
    }

    @Test
    public void leavingTheChatKeepsTheTypedTextAsItsDraft() throws Exception {
        server.postMessage("u1002", "u1001", "User", "Dock 4 is free");
        openChatWithBrian();
        type(chat, R.id.chat_detail_input_text, "Half a thought");
        chat.findViewById(R.id.title_bar_chat_detail_back).performClick();
        // Leaving and destroying the chat keeps the typed text for the session.
        chatController.pause().stop().destroy();

        ListView sessions = main.findViewById(R.id.lv_chat_list);
        int row = waitFor(() -> rowWithText(sessions, "Brian Walsh"));
        sessions.performItemClick(sessions.getAdapter().getView(row, null, sessions), row, 0);
        // The same session reopened from the list shows that text again in the input.
        chat = Start.open(shadowOf(main).getNextStartedActivity());
        assertEquals("Half a thought", ((EditText) chat.findViewById(R.id.chat_detail_input_text)).getText().toString());
    }

    @Test
    public void aPickedFileReachesThePeerOnceWithItsMediaId() throws Exception {
        server.postMessage("u1002", "u1001", "User", "Dock 4 is free");
        openChatWithBrian();
        // The file lives in the app's files directory and holds known bytes, checked again at the
        // peer's end.
        File picked = new File(chat.getFilesDir(), "plan.txt");
        Files.write(picked.toPath(), "Berth 7 at noon".getBytes("UTF-8"));
        ArrayList<FileEntry> files = new ArrayList<>();
        files.add(new FileEntry(picked.getPath(), picked.getName(), picked.length()));
        // The file picker hands its choice back (request 3).
        ((ChatDetailActivity) chat).getSupportFragmentManager().findFragmentById(R.id.fragmentContainer)
                .onActivityResult(3, Activity.RESULT_OK, new Intent().putExtra("GET_FILE_LIST_FLAG", files));
        // Only a file message carries a mediaId, so this waits until the upload is done and the
        // message has reached the server.
        waitFor(() -> server.lastMessage().has("mediaId") ? true : null);

        JsonArray received = fetchNewMessagesAs("brian", "Dock42!go");
        assertEquals(1, received.size());
        // server.media gives back the bytes stored under the mediaId that brian received, which
        // must equal the picked file's content.
        assertArrayEquals("Berth 7 at noon".getBytes("UTF-8"), server.media(received.get(0).getAsJsonObject().get("mediaId").getAsString()));
    }

    @Test
    public void aRecalledMessageShowsAsRecalledForTheSenderAndThePeer() throws Exception {
        server.postMessage("u1002", "u1001", "User", "Dock 4 is free");
        // The id of brian's message, which his own recall below names.
        String dockId = server.lastMessageId();
        openChatWithBrian();
        type(chat, R.id.chat_detail_input_text, "On my way");
        chat.findViewById(R.id.chat_detail_input_send).performClick();
        waitFor(() -> shownTexts().contains("On my way"));

        longPressAndChoose("On my way", "Recall");
        // The first recall explains itself; the recall goes once that notice is dismissed.
        AlertDialog notice = waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing() ? ShadowAlertDialog.getLatestAlertDialog() : null);
        // Dismissing the notice lets the recall go ahead.
        notice.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // The chat shows a recall line in place of the text once no dialog is showing.
        waitFor(() -> shownTexts().contains("You recalled a message") && !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(!shownTexts().contains("On my way"));
        JsonArray received = fetchNewMessagesAs("brian", "Dock42!go");
        // brian receives the reply and then an Event whose envelopIds names the reply's id, which
        // is how the recall reaches him.
        assertEquals("Event", received.get(1).getAsJsonObject().get("body_type").getAsString());
        assertEquals(received.get(0).getAsJsonObject().get("id"), received.get(1).getAsJsonObject().getAsJsonArray("envelopIds").get(0));

        // brian recalls his message from his app.
        JsonObject recall = new JsonObject();
        // An Event from brian whose envelopIds holds the id of his own message recalls it on
        // alice's side.
        recall.add("envelopIds", new JsonArray());
        recall.getAsJsonArray("envelopIds").add(dockId);
        server.postMessage("u1002", "u1001", "User", "Event", recall);
        waitForPoll(() -> shownTexts().contains("Brian Walsh recalled a message"));
        assertTrue(!shownTexts().contains("Dock 4 is free"));
    }

    @Test
    public void tappingAFailedMessageSendsItAgain() throws Exception {
        server.postMessage("u1002", "u1001", "User", "Dock 4 is free");
        openChatWithBrian();
        waitFor(() -> shownTexts().contains("Dock 4 is free"));
        // The server can't be reached while the text goes.
        AppServerConfig.getInstance().setApiUrl(app, "http://127.0.0.1:1/");
        type(chat, R.id.chat_detail_input_text, "On my way");
        chat.findViewById(R.id.chat_detail_input_send).performClick();
        // Waits until the row of the unsent text shows its fail icon.
        View failed = waitFor(() -> {
            Integer row = rowWithText(rows, "On my way");
            View icon = null == row ? null : rows.getAdapter().getView(row, null, rows).findViewById(R.id.send_message_fail);
            return null != icon && View.VISIBLE == icon.getVisibility() ? icon : null;
        });

        // The server address is set back before the tap, so the resend reaches the test server.
        AppServerConfig.getInstance().setApiUrl(app, server.url());
        failed.performClick();
        JsonArray received = waitFor(() -> {
            try {
                JsonArray fetched = fetchNewMessagesAs("brian", "Dock42!go");
                return 0 < fetched.size() ? fetched : null;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // Exactly one message arrives, so the failed attempt never reached the relay and the
        // resend went once.
        assertEquals(1, received.size());
        assertEquals("On my way", received.get(0).getAsJsonObject().get("content").getAsString());
        // The fail icon hides once the resent text is marked as sent.
        waitFor(() -> View.GONE == rows.getAdapter().getView(rowWithText(rows, "On my way"), null, rows).findViewById(R.id.send_message_fail).getVisibility());
    }

    /** Taps the row showing the text, as a finger ticks it in multi-select mode. */
    private void tick(String text) {
        // The text must already be shown in a row; the tap goes to the nearest view that handles
        // clicks, as a finger would.
        Integer row = rowWithText(rows, text);
        View shown = viewWithText(rows.getAdapter().getView(row, null, rows), text);
        while (!shown.hasOnClickListeners()) {
            shown = (View) shown.getParent();
        }
        shown.performClick();
    }

    @Test
    public void moreTicksRowsWhichAreThenDeleted() throws Exception {
        server.postMessage("u1002", "u1001", "User", "Dock 4 is free");
        server.postMessage("u1002", "u1001", "User", "Truck is late");
        server.postMessage("u1002", "u1001", "User", "Gate closes at six");
        openChatWithBrian();
        waitFor(() -> shownTexts().contains("Gate closes at six"));

        // More… turns the chat into multi-select mode with its own bar.
        longPressAndChoose("Dock 4 is free", "More…");
        assertEquals(View.VISIBLE, chat.findViewById(R.id.chat_detail_select_mode).getVisibility());
        chat.findViewById(R.id.chat_detail_delete_chat).performClick();
        // Deleting with nothing ticked only shows a toast and leaves the mode on.
        assertEquals("No message selected", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        tick("Dock 4 is free");
        tick("Gate closes at six");
        chat.findViewById(R.id.chat_detail_delete_chat).performClick();
        // The delete asks first; the confirm dialog is a support-library AlertDialog, so its
        // positive button is pressed through that class.
        android.app.Dialog confirm = waitFor(() -> ShadowDialog.getLatestDialog());
        ((android.support.v7.app.AlertDialog) confirm).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !shownTexts().contains("Dock 4 is free") && !shownTexts().contains("Gate closes at six"));
        assertTrue(shownTexts().contains("Truck is late"));
        assertEquals(View.GONE, chat.findViewById(R.id.chat_detail_select_mode).getVisibility());
        // Only the unticked message remains in the device's store for brian's session.
        assertEquals(1, com.foreverht.db.service.repository.MessageDbService.getInstance().queryMessages("u1002", -1L, 20).size());
    }

    /** Picks Chloe in the picker that the forward opened, opens the chat it starts (its rows in rows) and returns what the relay gives Chloe. */
    private JsonArray forwardToChloe() throws Exception {
        // The picker gets copies of the messages, as a device hands extras over (Robolectric would pass the chat's own).
        android.os.Parcel parcel = android.os.Parcel.obtain();
        nextStarted().writeToParcel(parcel, 0);
        // The parcel is rewound so that reading starts where writing began.
        parcel.setDataPosition(0);
        Activity picker = Start.open(Intent.CREATOR.createFromParcel(parcel));
        parcel.recycle();
        // The picker offers the recent chats first.
        View chloe = waitFor(() -> viewWithText(picker.findViewById(R.id.contact_list_view), "Chloe Bennett"));
        while (!chloe.hasOnClickListeners()) {
            chloe = (View) chloe.getParent();
        }
        chloe.performClick();
        // rows now points at chloe's chat, which the caller reads after the forward.
        rows = Start.open(nextStarted()).findViewById(R.id.chat_detail_list_view);
        return waitFor(() -> {
            try {
                JsonArray fetched = fetchNewMessagesAs("chloe", "Tide7wave");
                return 0 < fetched.size() ? fetched : null;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    @Test
    public void tickedRowsForwardOneByOneOrCombinedIntoOne() throws Exception {
        // chloe's message makes her a recent chat in the picker.
        server.postMessage("u1003", "u1001", "User", "See you at the pier");
        server.postMessage("u1002", "u1001", "User", "Dock 4 is free");
        server.postMessage("u1002", "u1001", "User", "Truck is late");
        // A shared business card shows the article's title as its row text, which is why Daniel
        // Reyes is waited for below.
        JsonObject card = new JsonObject();
        JsonObject article = new JsonObject();
        article.addProperty("title", "Daniel Reyes");
        article.addProperty("mUserId", "u1004");
        card.add("article", article);
        card.addProperty("shareType", "BusinessCard");
        server.postMessage("u1002", "u1001", "User", "Share", card);
        openChatWithBrian();
        waitFor(() -> shownTexts().contains("Daniel Reyes"));
        // The answer comes a second later, so the merged history puts it after brian's messages.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        type(chat, R.id.chat_detail_input_text, "On my way");
        chat.findViewById(R.id.chat_detail_input_send).performClick();
        waitFor(() -> shownTexts().contains("On my way"));
        // Once sent it takes the server's time, after brian's.
        waitFor(() -> {
            for (int i = 0; i < rows.getCount(); i++) {
                Object item = rows.getAdapter().getItem(i);
                if (item instanceof TextChatMessage && "On my way".equals(((TextChatMessage) item).text)) {
                    // Sended means the server has taken the text, after which its place in the
                    // list follows brian's messages.
                    return ChatSendState.Sended == ((TextChatMessage) item).chatStatus;
                }
            }
            return false;
        });

        longPressAndChoose("Dock 4 is free", "More…");
        tick("Dock 4 is free");
        tick("On my way");
        // Forwarding ticked rows first asks how to forward them.
        chat.findViewById(R.id.chat_detail_forward_chat).performClick();
        choose("Forward one by one");
        JsonArray received = forwardToChloe();
        // Each goes as its own request, so they may reach the relay in either order.
        JsonArray forwarded = waitFor(() -> {
            try {
                // Each fetch only returns what came since the previous one, so fetched messages
                // are added up until both have arrived.
                received.addAll(fetchNewMessagesAs("chloe", "Tide7wave"));
                return 2 == received.size() ? received : null;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        List<String> texts = Arrays.asList(forwarded.get(0).getAsJsonObject().get("content").getAsString(),
                forwarded.get(1).getAsJsonObject().get("content").getAsString());
        assertTrue(texts.toString(), texts.contains("Dock 4 is free") && texts.contains("On my way"));
        // Her copy of brian's message is hers, under her name.
        assertEquals("Alice Morgan", ((TextChatMessage) rows.getAdapter().getItem(rowWithText(rows, "Dock 4 is free"))).mDisplayName);

        // A card can't be combined: the tip says so, and the rest goes.
        rows = chat.findViewById(R.id.chat_detail_list_view);
        tick("Daniel Reyes");
        chat.findViewById(R.id.chat_detail_forward_chat).performClick();
        choose("Combine and forward");
        AlertDialog tip = waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing() ? ShadowAlertDialog.getLatestAlertDialog() : null);
        assertEquals("Some picked messages can't be combined and are left out", shadowOf(tip).getMessage().toString());
        tip.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        JsonObject merged = forwardToChloe().get(0).getAsJsonObject();
        // The combined message is a Multipart whose content is one line per message, the sender's
        // name then a colon then the text, joined by newlines, with the senders' names listed in
        // order.
        assertEquals("Multipart", merged.get("body_type").getAsString());
        assertEquals("Brian Walsh: Dock 4 is free\nAlice Morgan: On my way", merged.get("mContent").getAsString());
        assertEquals("[\"Brian Walsh\",\"Alice Morgan\"]", merged.get("mTitleNames").toString());
        // chloe's chat shows the combined message as a row titled with the senders' names.
        waitFor(() -> rowWithText(rows, "Chat history of Brian Walsh, Alice Morgan"));
    }
}
