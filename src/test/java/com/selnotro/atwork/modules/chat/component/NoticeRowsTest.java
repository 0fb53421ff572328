/*
 * Robolectric tests that log in against the test `server`, open a chat and check how each kind of
 * incoming notice is drawn in the chat list: text and voice bings, voice-meeting notices, template
 * cards, time tips and red-envelope refunds. They also check that clicks start the bing detail,
 * web view and call picker, that confirming a bing hides its dot, and that long-pressing a row can
 * delete it. Messages are posted to the server first and the chat is opened afterwards. Opening a
 * chat stores its list view in `list`, which `chatRow` and `shows` then read, so a chat must be
 * open before either is called.
 */
package com.selnotro.atwork.modules.chat.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selnotro.atwork.R;
import com.selnotro.atwork.Start;
import com.selnotro.atwork.infrastructure.model.chat.ChatTipMessage;
import com.selnotro.atwork.infrastructure.model.wallet.RedEnvelopeRollbackMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingTextMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.AudioMeetingMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TemplateMessage;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.modules.app.model.WebViewControlAction;
import com.selnotro.atwork.modules.bing.activity.BingDetailActivity;
import com.selnotro.atwork.modules.bing.model.BingModel;
import com.selnotro.atwork.manager.BingDataManager;
import com.selnotro.atwork.api.sdk.RequestCallback;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.chat.component.chat.LeftBingTextChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.LeftBingVoiceChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.LeftESpaceChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.RedEnvelopeRollbackNoticeView;
import com.selnotro.atwork.modules.chat.component.chat.RightBingTextChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.RightBingVoiceChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.SystemChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.TemplateMessageView;
import com.selnotro.atwork.modules.chat.detail.ChatDetailFragment;
import com.selnotro.atwork.modules.chat.manager.ChatSessionManager;
import com.selnotro.atwork.modules.login.LoginTestBase;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.modules.voip.activity.VoipSelectModeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Arrays;

/**
 * The rows of the bings, meeting notices, service cards, refunds and tips that come into a chat.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeRowsTest extends LoginTestBase {

    /**
     * The list view of the chat opened last, set by `openChatWithBrian` or directly by a test; it
     * stays null until a chat opens.
     */
    private ListView list;

    @Before
    public void forgetSessions() {
        // The session manager is a singleton, so sessions from an earlier test would otherwise
        // remain; `openChatWithBrian` waits for exactly one session.
        ChatSessionManager.getInstance().clear();
    }

    /** Sends a bing to one receiver from a one-to-one chat, as the sender's app does. */
    private String bing(String from, String to, String text, String voiceMediaId) {
        JsonObject body = new JsonObject();
        // The participants array holds a single entry, so each bing goes to exactly one receiver.
        JsonArray participants = new JsonArray();
        JsonObject receiver = new JsonObject();
        receiver.addProperty("user_id", to);
        participants.add(receiver);
        body.add("participants", participants);
        JsonObject content = new JsonObject();
        // A null media id picks a text bing; otherwise a voice bing with a fixed duration of 6,
        // which the rows show as `[Voice] 6"`.
        if (null == voiceMediaId) {
            body.addProperty("type", "BING_TEXT");
            content.addProperty("text", text);
        } else {
            body.addProperty("type", "BING_VOICE");
            content.addProperty("media_id", voiceMediaId);
            content.addProperty("duration", 6);
        }
        body.add("content", content);
        body.addProperty("source_type", "USER");
        // The returned `bing_id` is what the detail intent and `queryBing` are later matched
        // against.
        return server.sendBing(from, body).get("bing_id").getAsString();
    }

    /** Logs in as alice and opens brian's chat from the sessions tab, as she would. */
    private ChatDetailActivity openChatWithBrian() throws Exception {
        logInOnScreen("alice", "Harbor#2024");
        MainActivity main = (MainActivity) Start.launchPastAd();
        main.selectTab("chat");
        ListView sessions = main.findViewById(R.id.lv_chat_list);
        // The session list must hold exactly one entry, the chat with u1002, before its first row
        // is clicked; clearing the sessions in `forgetSessions` keeps that count at one.
        waitFor(() -> 1 == sessions.getCount());
        sessions.performItemClick(sessions.getAdapter().getView(0, null, sessions), 0, 0);
        // Under Robolectric the click only records the start intent, so the chat activity is built
        // and set up from that intent here.
        ChatDetailActivity chat = Robolectric.buildActivity(ChatDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        list = chat.findViewById(R.id.chat_detail_list_view);
        return chat;
    }

    /** The chat's row of the first message of that kind, once the chat shows it. */
    private View chatRow(Class<?> kind) throws Exception {
        // Returns the adapter position of the first item of that message class, or null while no
        // such item has arrived yet.
        int position = waitFor(() -> {
            for (int i = 0; i < list.getCount(); i++) {
                if (kind.isInstance(list.getAdapter().getItem(i))) {
                    return i;
                }
            }
            return null;
        });
        // Passing no convertView makes the adapter inflate a fresh row, so the row's class shows
        // which view type the adapter picked.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        // The id must name a TextView inside the row; otherwise the cast or lookup fails and the
        // test errors.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static JsonObject column(String label, String value) {
        JsonObject column = new JsonObject();
        column.addProperty("mLabel", label);
        column.addProperty("mValue", value);
        return column;
    }

    /**
     * The card has two rows of columns, and `{{key}}` placeholders are filled from `mDataList`.
     * For example, `{{amount}}` with amount 300.00 reads "Amount: 300.00", and the action link
     * becomes `...claims?amount=300.00`.
     */
    private void postCard() {
        JsonObject card = new JsonObject();
        card.addProperty("mTopColor", "#1E88E5");
        card.addProperty("mTopTitle", "Expenses");
        card.addProperty("mTitle", "Claim approved");
        JsonArray rows = new JsonArray();
        JsonArray first = new JsonArray();
        first.add(column("Amount", "{{amount}}"));
        rows.add(first);
        JsonArray second = new JsonArray();
        second.add(column("Dept", "Freight"));
        second.add(column("By", "{{approver}}"));
        rows.add(second);
        card.add("mTemplateContents", rows);
        JsonArray data = new JsonArray();
        for (String[] pair : new String[][]{{"amount", "300.00"}, {"approver", "Chloe"}}) {
            JsonObject one = new JsonObject();
            one.addProperty("mKey", pair[0]);
            one.addProperty("mValue", pair[1]);
            data.add(one);
        }
        card.add("mDataList", data);
        JsonArray actions = new JsonArray();
        JsonObject action = new JsonObject();
        action.addProperty("mName", "Details");
        action.addProperty("mUrl", "http://expenses.local/claims?amount={{amount}}");
        actions.add(action);
        card.add("mTemplateActions", actions);
        // Posted from u1002 to u1001 as a Template message, so the logged-in user receives the
        // card.
        server.postMessage("u1002", "u1001", "User", "Template", card);
    }

    @Test
    public void eachKindOfNoticeTheServerDeliversShowsItsRow() throws Exception {
        // Two bings come from u1002 and two are sent by u1001; the incoming ones should draw as
        // left rows and the sent ones as right rows. The two voice bings use distinct media
        // payloads.
        bing("u1002", "u1001", "Dock 4 closes at noon", null);
        bing("u1002", "u1001", null, server.putMedia(new byte[]{35, 33, 65, 77, 82}));
        bing("u1001", "u1002", "Bring the pallet list", null);
        bing("u1001", "u1002", null, server.putMedia(new byte[]{35, 33, 65, 77, 82, 1}));
        JsonObject meeting = new JsonObject();
        meeting.addProperty("mIsActivity", true);
        server.postMessage("u1002", "u1001", "User", "AudioMeeting", meeting);
        postCard();
        openChatWithBrian();

        View leftText = chatRow(BingTextMessage.class);
        assertSame(LeftBingTextChatItemView.class, leftText.getClass());
        assertEquals("Dock 4 closes at noon", text(leftText, R.id.tv_content));
        // The title is filled in after the row is bound, so the test waits for it instead of
        // asserting at once.
        waitFor(() -> "Brian Walsh's Bing".equals(text(leftText, R.id.tv_title)));
        // Alice has not confirmed brian's bing yet.
        waitFor(() -> View.VISIBLE == leftText.findViewById(R.id.iv_dot).getVisibility());
        View leftVoice = chatRow(BingChatMessage.class);
        assertSame(LeftBingVoiceChatItemView.class, leftVoice.getClass());
        assertEquals("[Voice] 6\"", text(leftVoice, R.id.tv_voice));

        View rightText = null;
        View rightVoice = null;
        // Incoming and outgoing bings share message classes, so `chatRow` cannot tell them apart.
        // This loop checks the row classes instead and keeps the last match of each. If none is
        // found, the value stays null and `text` throws.
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rightText = row instanceof RightBingTextChatItemView ? row : rightText;
            rightVoice = row instanceof RightBingVoiceChatItemView ? row : rightVoice;
        }
        assertEquals("Bring the pallet list", text(rightText, R.id.tv_content));
        assertEquals("[Voice] 6\"", text(rightVoice, R.id.tv_voice));

        View meetingRow = chatRow(AudioMeetingMessage.class);
        assertSame(LeftESpaceChatItemView.class, meetingRow.getClass());
        waitFor(() -> "Brian Walsh started a voice meeting".equals(text(meetingRow, R.id.chat_left_text_content)));

        View card = chatRow(TemplateMessage.class);
        assertSame(TemplateMessageView.class, card.getClass());
        assertEquals("Claim approved", text(card, R.id.template_title));
        assertEquals("Expenses", text(card, R.id.app_name));
        ViewGroup contents = card.findViewById(R.id.template_content_view);
        // Child 0 of the contents is the first card row, and its child 0 is the "Amount" column
        // with its placeholder filled.
        assertEquals("Amount: 300.00", ((TextView) ((ViewGroup) contents.getChildAt(0)).getChildAt(0)).getText().toString());
        // The second card row's second column is "By" with `{{approver}}` replaced by Chloe.
        assertEquals("By: Chloe", ((TextView) ((ViewGroup) contents.getChildAt(1)).getChildAt(1)).getText().toString());

        // The time tip over the first message is a line of its own.
        View tip = chatRow(ChatTipMessage.class);
        assertSame(SystemChatItemView.class, tip.getClass());
        // Only non-empty is checked, because the tip's wording depends on the time.
        assertTrue(!text(tip, R.id.chat_system_message).isEmpty());
    }

    @Test
    public void whatIsNotGrabbedWithinADayComesBackToTheGiverWithARefundNotice() throws Exception {
        // Both envelopes come from u1002: 250 for one person, shown as 2.50, and 300 split three
        // ways in a group, shown as 3.00 when nothing is grabbed.
        server.giveRedEnvelope("u1002", "User", "u1003", "EQUIVALENT", 250, 1, "246810");
        server.giveRedEnvelope("u1002", "Discussion", "g5001", "EQUIVALENT", 300, 3, "246810");
        // After a full day, the envelopes nobody grabbed become due for refund.
        server.passTime(Duration.ofHours(24));
        // A later sweep finds nothing left to refund.
        server.passTime(Duration.ofHours(48));
        // Logs in as the giver, u1002, because refund notices go back to the giver.
        logInOnScreen("brian", "Dock42!go");
        MainActivity main = (MainActivity) Start.launchPastAd();
        // Each refund shows in the chat where its envelope was given: u1003 for the personal one,
        // g5001 for the group one.
        list = openChat(main, "u1003").findViewById(R.id.chat_detail_list_view);
        View refundRow = chatRow(RedEnvelopeRollbackMessage.class);
        assertSame(RedEnvelopeRollbackNoticeView.class, refundRow.getClass());
        assertEquals("2.50", text(refundRow, R.id.tv_money));
        assertEquals("Personal red envelope", text(refundRow, R.id.tv_type));
        waitFor(() -> "Chloe Bennett".equals(text(refundRow, R.id.tv_source)));

        list = openChat(main, "g5001").findViewById(R.id.chat_detail_list_view);
        View groupRefund = chatRow(RedEnvelopeRollbackMessage.class);
        assertEquals("3.00", text(groupRefund, R.id.tv_money));
        assertEquals("Group red envelope", text(groupRefund, R.id.tv_type));
        waitFor(() -> "Q3 Shipping Plan".equals(text(groupRefund, R.id.tv_source)));
        // Counts refund items in the group chat; exactly one shows that the second sweep added no
        // duplicate.
        int refunds = 0;
        for (int i = 0; i < list.getCount(); i++) {
            refunds += list.getAdapter().getItem(i) instanceof RedEnvelopeRollbackMessage ? 1 : 0;
        }
        assertEquals(1, refunds);
    }

    @Test
    public void aBingOpensItsDetailACardItsLinkAndAMeetingNoticeTheCallPicker() throws Exception {
        String bingId = bing("u1002", "u1001", "Dock 4 closes at noon", null);
        postCard();
        JsonObject meeting = new JsonObject();
        meeting.addProperty("mIsActivity", true);
        server.postMessage("u1002", "u1001", "User", "AudioMeeting", meeting);
        ChatDetailActivity chat = openChatWithBrian();

        // Clicking the bing's text starts the detail screen, carrying the bing id returned by the
        // server.
        chatRow(BingTextMessage.class).findViewById(R.id.tv_content).performClick();
        Intent detail = shadowOf(chat).getNextStartedActivity();
        assertEquals(BingDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(bingId, detail.getStringExtra("DATA_BING_ROOM_ID"));

        ViewGroup actions = chatRow(TemplateMessage.class).findViewById(R.id.action_buttons_layout);
        assertEquals("Details", ((TextView) actions.getChildAt(0)).getText().toString());
        actions.getChildAt(0).performClick();
        // The card action's link reaches the web view with its placeholder already replaced by the
        // card data.
        Intent web = shadowOf(chat).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://expenses.local/claims?amount=300.00",
                ((WebViewControlAction) web.getSerializableExtra(WebViewActivity.DATA_WEBVIEW_CONTROL_ACTION)).mUrl);

        // The call takes the chat's contact, whom the chat loads after it opens.
        ChatDetailFragment fragment = (ChatDetailFragment) chat.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        // The meeting click is made only once the fragment's session item is loaded.
        waitFor(() -> null != fragment.getSessionItem());
        chatRow(AudioMeetingMessage.class).findViewById(R.id.chat_left_text_content).performClick();
        // The call picker starts after the click rather than during it, so the test waits for the
        // intent.
        Intent call = waitFor(() -> shadowOf(chat).getNextStartedActivity());
        assertEquals(VoipSelectModeActivity.class.getName(), call.getComponent().getClassName());
    }

    @Test
    public void aBingLosesItsDotOnceConfirmed() throws Exception {
        String bingId = bing("u1002", "u1001", "Dock 4 closes at noon", null);
        ChatDetailActivity chat = openChatWithBrian();
        View row = chatRow(BingTextMessage.class);
        waitFor(() -> View.VISIBLE == row.findViewById(R.id.iv_dot).getVisibility());

        // `queryBing` can return null until the bing is stored locally, so the test waits for a
        // non-null model.
        BingModel bing = waitFor(() -> BingDataManager.getInstance().queryBing(chat, bingId));
        // A one-element array serves as a flag the anonymous callback can set.
        boolean[] confirmed = new boolean[1];
        BingDataManager.getInstance().confirmBing(bing, new RequestCallback() {
            @Override
            public void onSuccess() {
                confirmed[0] = true;
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
            }
        });
        waitFor(() -> confirmed[0]);
        // The chat shows the row again.
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof BingTextMessage) {
                // The old row is passed as convertView and must come back as the same view. The
                // dot check below then reads the rebound row.
                assertSame(row, list.getAdapter().getView(i, row, list));
            }
        }
        waitFor(() -> View.GONE == row.findViewById(R.id.iv_dot).getVisibility());
    }

    /** Long-presses the view and picks the item of the menu that pops up. */
    private void longPressAndChoose(View view, String item) throws Exception {
        // `performLongClick` returns true only if some listener handled the long press.
        assertTrue(view.performLongClick());
        // Returns the latest alert dialog only while it is showing, or null, so an old dismissed
        // menu is not reused.
        AlertDialog menu = waitFor(() -> {
            AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
            return null != latest && latest.isShowing() ? latest : null;
        });
        // Finds the menu item by its label; the assertion message lists every available label when
        // it is missing.
        int index = Arrays.asList(shadowOf(menu).getItems()).indexOf(item);
        assertTrue(item + " in " + Arrays.toString(shadowOf(menu).getItems()), -1 != index);
        shadowOf(menu).clickOnItem(index);
        menu.dismiss();
        // Idling the main looper runs the work posted by the item click before the test checks the
        // list.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Unlike `chatRow` this checks only once and does not wait, so callers wrap it in `waitFor`.
     */
    private boolean shows(Class<?> kind) {
        for (int i = 0; i < list.getCount(); i++) {
            if (kind.isInstance(list.getAdapter().getItem(i))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aLongPressOnABingOrAMeetingNoticeDeletesIt() throws Exception {
        bing("u1002", "u1001", "Dock 4 closes at noon", null);
        JsonObject meeting = new JsonObject();
        meeting.addProperty("mIsActivity", true);
        server.postMessage("u1002", "u1001", "User", "AudioMeeting", meeting);
        openChatWithBrian();

        // Deletion is confirmed by the message kind disappearing from the adapter, not by a row
        // count.
        longPressAndChoose(chatRow(BingTextMessage.class).findViewById(R.id.tv_content), "Delete");
        waitFor(() -> !shows(BingTextMessage.class));
        longPressAndChoose(chatRow(AudioMeetingMessage.class).findViewById(R.id.chat_left_text_content), "Delete");
        waitFor(() -> !shows(AudioMeetingMessage.class));
    }
}
