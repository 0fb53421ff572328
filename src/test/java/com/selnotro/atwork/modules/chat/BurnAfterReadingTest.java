/*
 * Checks burn-after-reading in a one-to-one chat with Robolectric, against the test server that
 * LoginTestBase provides. Each test first seeds brian's messages with server.postMessage, then
 * calls openChatWithBrian, finds rows by their view class with rowOf and reads burn messages on
 * BurnMessageDetailActivity. Time is moved on by idling the main looper past the 2 s read time, so
 * the detail screen closes and the row leaves the chat. ChatSessionManager is cleared before each
 * test and the static ChatDetailActivity.burnMode is reset after it, because both outlive a single
 * test.
 */
package com.selnotro.atwork.modules.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selnotro.atwork.R;
import com.selnotro.atwork.Start;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;
import com.selnotro.atwork.modules.chat.activity.BurnMessageDetailActivity;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.chat.component.chat.LeftBurnChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.RightBurnChatItemView;
import com.selnotro.atwork.modules.chat.manager.ChatSessionManager;
import com.selnotro.atwork.modules.login.LoginTestBase;
import com.selnotro.atwork.modules.chat.voice.VoiceRecorder;
import com.selnotro.atwork.modules.main.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** Burn-after-reading in a one-to-one chat: the input bar's switch, sending, and reading once. */
@RunWith(RobolectricTestRunner.class)
public class BurnAfterReadingTest extends LoginTestBase {

    /**
     * The chat screen that openChatWithBrian opens; rowOf and the tests read its list through
     * rows.
     */
    private ChatDetailActivity chat;
    private ListView rows;

    @Before
    public void forgetSessions() {
        // The session manager is a singleton, so sessions from an earlier test would otherwise
        // show in the chat list.
        ChatSessionManager.getInstance().clear();
    }

    @After
    public void leaveBurnMode() {
        // burnMode is static, so a test that left it on would turn the next test's sends into burn
        // messages.
        ChatDetailActivity.burnMode = false;
    }

    /** Logs in as alice and opens brian's chat from the chat tab. */
    private void openChatWithBrian() throws Exception {
        logInOnScreen("alice", "Harbor#2024");
        MainActivity main = (MainActivity) Start.launchPastAd();
        main.selectTab("chat");
        ListView sessions = main.findViewById(R.id.lv_chat_list);
        // Sessions show only after the seeded messages are fetched. Row 0 is taken as brian's
        // because every test seeds only his messages.
        waitFor(() -> 0 < sessions.getCount());
        sessions.performItemClick(sessions.getAdapter().getView(0, null, sessions), 0, 0);
        // The intent that the tap started is only recorded by the shadow, so it is built here into
        // a live activity; setup takes it through create, start and resume so its views exist.
        chat = Robolectric.buildActivity(ChatDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        rows = chat.findViewById(R.id.chat_detail_list_view);
    }

    /**
     * Gives the first row whose view is of the given class, or null when there is none, so waitFor
     * keeps trying. Each row view is built anew without a recycled view, so it reflects the
     * adapter's current messages.
     */
    private <T extends View> T rowOf(Class<T> type) {
        for (int i = 0; i < rows.getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            if (type.isInstance(row)) {
                return type.cast(row);
            }
        }
        return null;
    }

    @Test
    public void aBurnMessageIsSentInBurnModeAndReadOnceByItsReceiver() throws Exception {
        // The message is readable for 2 s once opened (read_time) and lives at most 86400000 ms,
        // which is one day, if it is never read.
        JsonObject burn = new JsonObject();
        burn.addProperty("content", "Gate code 4471");
        burn.addProperty("burn", true);
        burn.addProperty("read_time", 2);
        burn.addProperty("max_alive_time", 86400000L);
        server.postMessage("u1002", "u1001", "User", "Text", burn);
        openChatWithBrian();

        // brian's burn message shows a label, not its text; a tap reads it on its own screen.
        LeftBurnChatItemView received = waitFor(() -> rowOf(LeftBurnChatItemView.class));
        TextView label = received.findViewById(R.id.tv_chat_left_burn_content);
        assertEquals(chat.getString(R.string.burn_message_tap_to_view), label.getText().toString());
        // The id is taken now, while brian's message is still the last one the server holds, so
        // the receipt checked below belongs to it.
        String id = server.lastMessageId();
        label.performClick();
        Intent read = nextStarted();
        assertEquals(BurnMessageDetailActivity.class.getName(), read.getComponent().getClassName());
        // Tapping the label reports the message as read to the relay; receiptOf is polled until
        // the relay answers with that receipt.
        assertEquals("Read", waitFor(() -> receiptOf(id)));
        BurnMessageDetailActivity detail = launch(BurnMessageDetailActivity.class, read);
        assertEquals("Gate code 4471", ((TextView) detail.findViewById(R.id.tv_burn_content)).getText().toString());
        // Once its read time is over the screen closes and the message is gone from the chat.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Idling 3 s passes the 2 s read time, so the screen has finished itself and the chat has
        // dropped the row.
        assertTrue(detail.isFinishing());
        assertEquals(null, rowOf(LeftBurnChatItemView.class));

        // The switch of the input bar turns burn mode on; what is sent then is a burn message.
        View burnButton = chat.findViewById(R.id.iv_burn_mode);
        assertEquals(View.VISIBLE, burnButton.getVisibility());
        burnButton.performClick();
        assertEquals(chat.getString(R.string.opened_burn_mode), ShadowToast.getTextOfLatestToast());
        type(chat, R.id.chat_detail_input_text, "Meet at pier 9");
        chat.findViewById(R.id.chat_detail_input_send).performClick();
        // lastMessage may still be brian's until the send reaches the server, so the message is
        // matched by its content and null keeps waitFor retrying.
        JsonObject sent = waitFor(() -> {
            JsonObject last = server.lastMessage();
            return "Meet at pier 9".equals(last.get("content").getAsString()) ? last : null;
        });
        assertTrue(sent.get("burn").getAsBoolean());
        // Only a positive read time is required; the test doesn't fix its value.
        assertTrue(0 < sent.get("read_time").getAsLong());
        // Her own burn message shows its label too, and opens on its screen.
        RightBurnChatItemView mine = waitFor(() -> rowOf(RightBurnChatItemView.class));
        mine.findViewById(R.id.tv_chat_right_burn_content).performClick();
        assertEquals(BurnMessageDetailActivity.class.getName(), nextStarted().getComponent().getClassName());

        burnButton.performClick();
        assertEquals(chat.getString(R.string.closed_burn_mode), ShadowToast.getTextOfLatestToast());
        type(chat, R.id.chat_detail_input_text, "Thanks");
        chat.findViewById(R.id.chat_detail_input_send).performClick();
        JsonObject plain = waitFor(() -> {
            JsonObject last = server.lastMessage();
            return "Thanks".equals(last.get("content").getAsString()) ? last : null;
        });
        // A plain message may leave the burn field out, so a missing field passes as well as
        // false.
        assertFalse(plain.has("burn") && plain.get("burn").getAsBoolean());
    }

    /** Brian's burn message of that body type, readable for 2 s. */
    private void burnFromBrian(String bodyType, JsonObject fields) {
        // The fields are added to the object the caller passes in, so each call needs a fresh
        // object.
        fields.addProperty("burn", true);
        fields.addProperty("read_time", 2);
        fields.addProperty("max_alive_time", 86400000L);
        server.postMessage("u1002", "u1001", "User", bodyType, fields);
    }

    /** Taps the burn row and gives its screen, once opened. */
    private BurnMessageDetailActivity readBurnRow() throws Exception {
        // Waits for the left burn row, taps its label and launches the intent that the tap
        // started.
        waitFor(() -> rowOf(LeftBurnChatItemView.class)).findViewById(R.id.tv_chat_left_burn_content).performClick();
        return launch(BurnMessageDetailActivity.class, nextStarted());
    }

    @Test
    public void aBurnPictureShowsAndABurnVoicePlaysForTheirReadTimeThenAreGone() throws Exception {
        // A 60 by 40 red bitmap is sent as PNG; the width of 60 is checked on the detail screen to
        // show that this picture was decoded and shown.
        Bitmap red = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        JsonObject picture = new JsonObject();
        // putMedia stores the bytes on the server and returns the id under which the message
        // refers to them.
        picture.addProperty("mediaId", server.putMedia(png.toByteArray()));
        burnFromBrian("Image", picture);
        openChatWithBrian();

        BurnMessageDetailActivity detail = readBurnRow();
        ImageView shown = detail.findViewById(R.id.iv_burn_image);
        assertEquals(View.VISIBLE, shown.getVisibility());
        assertEquals(60, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(detail.isFinishing());
        assertEquals(null, rowOf(LeftBurnChatItemView.class));

        // Left with back before its time is over, it is gone all the same.
        burnFromBrian("Text", new JsonObject());
        // The chat is already open, so this message only arrives through the app's polling, which
        // waitForPoll waits on.
        waitForPoll(() -> rowOf(LeftBurnChatItemView.class));
        // Leaving with back before the 2 s are up must burn the message as well.
        readBurnRow().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, rowOf(LeftBurnChatItemView.class));

        // Arbitrary bytes; they only have to come back unchanged in the saved audio file.
        byte[] sound = {35, 33, 65, 77, 82, 10, 7};
        JsonObject voice = new JsonObject();
        voice.addProperty("mediaId", server.putMedia(sound));
        voice.addProperty("duration", 4);
        burnFromBrian("Voice", voice);
        String id = server.lastMessageId();
        waitForPoll(() -> rowOf(LeftBurnChatItemView.class));
        detail = readBurnRow();
        // The voice's duration of 4 is shown as 4 followed by a double quote.
        assertEquals("4\"", ((TextView) detail.findViewById(R.id.tv_burn_content)).getText().toString());
        // The voice is fetched and handed to the phone's player.
        waitFor(() -> null != VoiceRecorder.currentMessage && id.equals(VoiceRecorder.currentMessage.getMsgId()));
        // The fetched voice is stored at the path that VoiceChatMessage derives from the message
        // id, byte for byte as it was put on the server.
        assertArrayEquals(sound, Files.readAllBytes(new File(VoiceChatMessage.getAudioPath(chat, id)).toPath()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(detail.isFinishing());
        assertEquals(null, rowOf(LeftBurnChatItemView.class));
    }

    /** "Read" once the relay keeps alice's reading of the message, else null. */
    private String receiptOf(String id) {
        try {
            // Asks the relay for the receipt of alice (u1001) on that message, using the access
            // token the app holds after login.
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.url() + "v1/messages/" + id + "/receipt?user=u1001&access_token="
                    + com.selnotro.atwork.infrastructure.shared.LoginUserInfo.getInstance().getLoginToken(app).accessToken).openConnection();
            String body = new String(c.getInputStream().readAllBytes(), "UTF-8");
            // A body containing a status of 0 counts as read; any other answer gives null so that
            // waitFor asks again. An IOException fails the test.
            return body.contains("\"status\":0") ? "Read" : null;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
