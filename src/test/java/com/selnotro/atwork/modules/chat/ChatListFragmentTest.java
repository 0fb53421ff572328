/*
 * Robolectric tests of the sessions list on the main screen's chat tab. The test server posts
 * messages or bings to the logged-in user u1001. Each test then logs in, opens the chat tab and
 * reads each row's texts by asking the list's adapter for a fresh row view. Every test starts from
 * an emptied session manager, so sessions come only from what the server delivers or what the
 * device has stored. Sessions arrive asynchronously after the tab opens, so checks wait for the
 * list to reach the expected state before asserting on it.
 */
package com.selnotro.atwork.modules.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.selnotro.atwork.R;
import com.selnotro.atwork.Start;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.chat.manager.ChatSessionManager;
import com.selnotro.atwork.modules.login.LoginTestBase;
import com.selnotro.atwork.modules.main.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;


@RunWith(RobolectricTestRunner.class)
public class ChatListFragmentTest extends LoginTestBase {

    /**
     * Set by openChatTab and read by text(), so every test must call openChatTab before reading
     * rows.
     */
    private MainActivity main;
    private ListView list;

    @Before
    public void forgetSessions() {
        // The manager is a process-wide instance from getInstance; without clearing it, sessions
        // from an earlier test would add to the counts asserted here.
        ChatSessionManager.getInstance().clear();
    }

    /** Logs in as alice and shows the chat tab of the main screen. */
    private void openChatTab() throws Exception {
        logInOnScreen("alice", "Harbor#2024");
        main = (MainActivity) Start.launchPastAd();
        main.selectTab("chat");
        list = main.findViewById(R.id.lv_chat_list);
    }

    private String text(int row, int id) {
        // Builds a new row (convertView null) from the adapter instead of reading an on-screen
        // child, so it works even when the list was never laid out; id names the TextView inside
        // that row.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void receivedMessagesShowAsSessionsWithUnreadCounts() throws Exception {
        server.postMessage("u1002", "u1001", "User", "Dock 4 is free");
        openChatTab();
        // The session appears only after the client has fetched the message, so the count is
        // awaited rather than asserted at once.
        waitFor(() -> 1 == list.getCount());
        assertEquals("Brian Walsh", text(0, R.id.tv_session_name));
        assertEquals("Dock 4 is free", text(0, R.id.tv_session_last_message));
        assertEquals("1", text(0, R.id.tv_session_unread));

        // Posted after the tab is already open, this second message reaches the client only
        // through its polling, hence waitForPoll; the unread count goes from 1 to 2 and the last
        // line is replaced.
        server.postMessage("u1002", "u1001", "User", "Truck is late");
        waitForPoll(() -> "2".equals(text(0, R.id.tv_session_unread)));
        assertEquals("Truck is late", text(0, R.id.tv_session_last_message));
    }

    @Test
    public void theChatTabCountsTheUnreadMessagesUntilTheirChatIsRead() throws Exception {
        server.postMessage("u1002", "u1001", "User", "Dock 4 is free");
        server.postMessage("u1003", "u1001", "User", "See you at the pier");
        server.postMessage("u1003", "u1001", "User", "Bring the keys");
        openChatTab();
        TextView tab = main.getTabBar().findViewWithTag("chat");
        // Three messages from two senders add up in the tab title: 1 + 2 = 3.
        waitFor(() -> "Messages (3)".equals(tab.getText().toString()));

        // Session order is not fixed here, so the row of u1003's session, the sender with two
        // messages, is found by its shown name.
        int row = "Chloe Bennett".equals(text(0, R.id.tv_session_name)) ? 0 : 1;
        list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
        // The click only records an Intent; building the detail activity from it opens that chat,
        // which reads its two messages and leaves 3 - 2 = 1 unread.
        Robolectric.buildActivity(ChatDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        waitFor(() -> "Messages (1)".equals(tab.getText().toString()));
    }

    @Test
    public void aBingShowsItsTextAsTheLastLineOfItsChat() throws Exception {
        // A bing names its recipients in participants and carries its text under content.text;
        // that text becomes the session's last line.
        server.sendBing("u1002", JsonParser.parseString("{\"participants\":[{\"user_id\":\"u1001\"}],"
                + "\"content\":{\"text\":\"Crane 2 is down\"}}").getAsJsonObject());
        openChatTab();
        waitFor(() -> 1 == list.getCount());
        assertEquals("Brian Walsh", text(0, R.id.tv_session_name));
        assertEquals("Crane 2 is down", text(0, R.id.tv_session_last_message));
    }

    @Test
    public void tappingASessionOpensItsChat() throws Exception {
        server.postMessage("u1002", "u1001", "User", "Dock 4 is free");
        openChatTab();
        waitFor(() -> 1 == list.getCount());
        View row = list.getAdapter().getView(0, null, list);
        // Passes the adapter's own item id so the click reaches the list's item listener as a real
        // tap would.
        list.performItemClick(row, 0, list.getAdapter().getItemId(0));
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatDetailActivity.class.getName(), chat.getComponent().getClassName());
        // The chat to open is identified by the sender's user id, carried as an extra of the
        // started Intent.
        assertEquals("u1002", chat.getStringExtra(ChatDetailActivity.DATA_IDENTIFIER));
    }

    @Test
    public void sessionsStayOnTheDeviceAfterARestart() throws Exception {
        server.postMessage("u1003", "u1001", "User", "See you at the pier");
        openChatTab();
        waitFor(() -> 1 == list.getCount());

        // A new process starts with no sessions in memory; the relay has nothing new.
        ChatSessionManager.getInstance().clear();
        // This local variable hides the field, while list is reassigned to the new activity's
        // view, so text() reads the relaunched screen.
        MainActivity main = (MainActivity) Start.launchPastAd();
        main.selectTab("chat");
        list = main.findViewById(R.id.lv_chat_list);
        // With memory cleared, the one session can only come back from device storage, and its
        // unread count of 1 must survive as well.
        waitFor(() -> 1 == list.getCount());
        assertEquals("Chloe Bennett", text(0, R.id.tv_session_name));
        assertEquals("See you at the pier", text(0, R.id.tv_session_last_message));
        assertEquals("1", text(0, R.id.tv_session_unread));
    }

    /**
     * Calls the long-click listener directly, with a null view and the row used as both position
     * and id, then clicks every dialog item whose text matches item exactly.
     */
    private void longPressAndChoose(int row, String item) throws Exception {
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
        AlertDialog dialog = waitFor(ShadowAlertDialog::getLatestAlertDialog);
        CharSequence[] items = shadowOf(dialog).getItems();
        for (int i = 0; i < items.length; i++) {
            if (item.contentEquals(items[i])) {
                shadowOf(dialog).clickOnItem(i);
            }
        }
        // Runs the tasks the choice posted to the main thread, so the list update has been
        // scheduled before the caller starts waiting.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void longPressPinsAndDeletesSessions() throws Exception {
        server.postMessage("u1002", "u1001", "User", "First");
        server.postMessage("u1003", "u1001", "User", "Second");
        openChatTab();
        waitFor(() -> 2 == list.getCount());
        // Row 1 is taken as the older session; pinning must move it to row 0 even though it is not
        // the newest.
        String older = text(1, R.id.tv_session_name);

        longPressAndChoose(1, "Pin to top");
        waitFor(() -> older.equals(text(0, R.id.tv_session_name)));

        // Deleting the pinned row must leave exactly the other session.
        longPressAndChoose(0, "Delete chat");
        waitFor(() -> 1 == list.getCount());
        assertTrue(!older.equals(text(0, R.id.tv_session_name)));
        // One session remains, so the list's empty view must stay hidden.
        assertEquals(View.GONE, list.getEmptyView().getVisibility());
    }
}
