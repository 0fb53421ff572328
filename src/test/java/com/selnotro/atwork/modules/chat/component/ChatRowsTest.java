/*
 * Robolectric tests of how a chat draws and handles each message kind: text, image, voice, file,
 * contact card, red envelope, article, merged forward and meeting notice. Two setups are used.
 * openChatWithBrian builds a ChatDetailArrayListAdapter directly over the messages stored on the
 * device, with proxy listeners that record each tap into taps. openRealChatWithBrian opens the
 * real chat screen from the sessions tab, and chatRow finds rows in that chat's list. Incoming
 * messages and media are put on the test server, and outgoing ones are read back from it through
 * sentByAlice, with media bytes compared in both directions. The session manager and the file
 * provider's cache are reset before each test, and the voice tests fix media length and microphone
 * amplitude through Robolectric shadows.
 */
package com.selnotro.atwork.modules.chat.component;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selnotro.atwork.modules.chat.activity.MsgContentDetailActivity;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.manager.VoipManager;
import com.selnotro.atwork.modules.voip.activity.agora.AgoraCallActivity;
import org.robolectric.shadows.ShadowToast;
import com.selnotro.atwork.modules.chat.component.chat.LeftMeetingNoticeChatItemView;
import com.selnotro.atwork.infrastructure.model.meeting.MeetingNoticeMessage;
import com.selnotro.atwork.modules.chat.component.chat.LeftMultipartChatItemView;
import com.selnotro.atwork.modules.chat.activity.MultiPartDetailActivity;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultiPartChatMessage;
import com.selnotro.atwork.modules.chat.component.chat.MultiImageArticleItemView;
import com.selnotro.atwork.modules.chat.component.chat.SingleImageArticleItemView;
import com.selnotro.atwork.modules.app.model.WebViewControlAction;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ChatArticleMessage;
import com.google.gson.JsonArray;
import com.selnotro.atwork.R;
import com.selnotro.atwork.Start;
import com.selnotro.atwork.infrastructure.model.ChatSession;
import com.selnotro.atwork.infrastructure.model.file.FileEntry;
import com.selnotro.atwork.infrastructure.model.file.ImageInfo;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;
import com.selnotro.atwork.modules.chat.voice.VoiceRecorder;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity;
import com.selnotro.atwork.modules.chat.adapter.ChatDetailArrayListAdapter;
import com.selnotro.atwork.modules.chat.component.chat.LeftBusinessCardShareChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.LeftFileChatDetailView;
import com.selnotro.atwork.modules.chat.component.chat.LeftImageChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.LeftRedEnvelopeChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.LeftTextChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.LeftVoiceChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.RedEnvelopeNoticeChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.RightFileChatDetailItem;
import com.selnotro.atwork.modules.chat.component.chat.RightImageChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.RightVoiceChatItemView;
import com.selnotro.atwork.modules.group.activity.UserSelectActivity;
import com.selnotro.atwork.modules.chat.dao.ChatDaoService;
import com.selnotro.atwork.modules.chat.detail.ChatFileStatusFragment;
import com.selnotro.atwork.modules.chat.listener.ChatItemClickListener;
import com.selnotro.atwork.modules.chat.manager.ChatSessionManager;
import com.selnotro.atwork.modules.login.LoginTestBase;
import com.selnotro.atwork.modules.main.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The rows of a chat, as the chat's adapter makes them for the messages the relay delivers.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRowsTest extends LoginTestBase {

    /**
     * Set by the openChat helpers; list is either a detached ListView over the standalone adapter
     * or the real chat's list, and the row helpers read whichever was set last.
     */
    private MainActivity main;
    private ListView list;
    /**
     * One entry per listener call, in call order: the method name and its first argument.
     */
    private final List<Object[]> taps = new ArrayList<>();

    @Before
    public void forgetSessions() {
        // Empties the shared session manager so only this test's messages form sessions.
        ChatSessionManager.getInstance().clear();
        // The file provider keeps the folders of the first test that used it; each test has its own.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    /** Listener of the chat's taps that notes them: the chat screen's own comes with it. */
    @SuppressWarnings("unchecked")
    private <T> T recording(Class<T> type) {
        // Every call on the proxy, whatever the method, is recorded and returns null, so it only
        // fits interfaces whose methods return void or an object; a primitive return would fail
        // when null is unboxed.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // Only the first argument is kept, which for the click methods checked here is the
            // tapped message; a call without arguments is recorded with null.
            taps.add(new Object[]{method.getName(), null == args ? null : args[0]});
            return null;
        });
    }

    /** Logs in as alice, waits for brian's chat, and shows its stored messages through the adapter. */
    private ChatDetailArrayListAdapter openChatWithBrian(int count) throws Exception {
        logInOnScreen("alice", "Harbor#2024");
        main = (MainActivity) Start.launchPastAd();
        main.selectTab("chat");
        // Returns the u1002 session once the manager has it, which happens only after the client
        // has fetched the posted messages.
        ChatSession session = waitFor(() -> ChatSessionManager.getInstance().getSession("u1002", null));
        // The adapter receives recording proxies as its click and long-click listeners, so taps on
        // its rows land in taps instead of opening screens.
        ChatDetailArrayListAdapter adapter = new ChatDetailArrayListAdapter(main, session, recording(ChatItemClickListener.class),
                recording(com.selnotro.atwork.modules.chat.listener.ChatItemLongClickListener.class), null, null);
        List<PostMessage> stored = new ArrayList<>();
        // Re-queries up to 50 stored messages on each check; the callback replaces stored's
        // content, and the wait ends only when exactly count messages are stored, so callers pass
        // the number they posted.
        waitFor(() -> {
            ChatDaoService.getInstance().queryMessages(main, "u1002", -1L, 50, (messages, corrected) -> {
                stored.clear();
                stored.addAll(messages);
            });
            return count == stored.size();
        });
        // Rows follow the order the store returns, which the tests index in posting order.
        adapter.setChatMessages(stored);
        // A fresh, unattached ListView serves only as the parent for getView.
        list = new ListView(main);
        list.setAdapter(adapter);
        return adapter;
    }

    private View row(ChatDetailArrayListAdapter adapter, int position) {
        // With a null convertView every call inflates a new row, so two calls for one position
        // give two distinct views.
        return adapter.getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void eachKindOfMessageTheRelayDeliversShowsItsRow() throws Exception {
        server.postMessage("u1002", "u1001", "User", "Dock 4 is free");
        JsonObject image = new JsonObject();
        image.addProperty("mediaId", server.putMedia(new byte[]{1, 2, 3}));
        server.postMessage("u1002", "u1001", "User", "Image", image);
        JsonObject voice = new JsonObject();
        voice.addProperty("mediaId", server.putMedia(new byte[]{4, 5}));
        voice.addProperty("duration", 7);
        server.postMessage("u1002", "u1001", "User", "Voice", voice);
        JsonObject file = new JsonObject();
        file.addProperty("name", "manifest.pdf");
        file.addProperty("size", 2048);
        file.addProperty("mediaId", server.putMedia(new byte[]{6}));
        server.postMessage("u1002", "u1001", "User", "File", file);
        JsonObject card = new JsonObject();
        JsonObject article = new JsonObject();
        article.addProperty("title", "Chloe Bennett");
        article.addProperty("mUserId", "u1003");
        card.add("article", article);
        card.addProperty("shareType", "BusinessCard");
        server.postMessage("u1002", "u1001", "User", "Share", card);
        // A red envelope sent from u1002 to u1001; its amount of 500 is shown elsewhere as "5.00".
        server.giveRedEnvelope("u1002", "User", "u1001", "EQUIVALENT", 500, 1, "246810");

        // Six messages were posted above, so the helper waits for all six to be stored before
        // building rows.
        ChatDetailArrayListAdapter adapter = openChatWithBrian(6);
        assertEquals("Dock 4 is free", text(row(adapter, 0), R.id.chat_left_text_content));
        assertSame(LeftTextChatItemView.class, row(adapter, 0).getClass());
        assertSame(LeftImageChatItemView.class, row(adapter, 1).getClass());
        View voiceRow = row(adapter, 2);
        assertSame(LeftVoiceChatItemView.class, voiceRow.getClass());
        // The duration of 7 is shown as seconds with a trailing double quote.
        assertEquals("7\"", text(voiceRow, R.id.chat_left_voice_time));
        // The unread dot shows because this voice has never been played.
        assertEquals(View.VISIBLE, voiceRow.findViewById(R.id.chat_left_voice_dot).getVisibility());
        View fileRow = row(adapter, 3);
        assertSame(LeftFileChatDetailView.class, fileRow.getClass());
        assertEquals("manifest.pdf", text(fileRow, R.id.chat_file_filename));
        // 2048 bytes divided by 1024 gives the "2.0 KB" shown.
        assertEquals("2.0 KB", text(fileRow, R.id.chat_file_size));
        // Nothing has fetched the file yet, so its status reads as not downloaded.
        assertEquals("Not downloaded", text(fileRow, R.id.chat_file_status));
        View cardRow = row(adapter, 4);
        assertSame(LeftBusinessCardShareChatItemView.class, cardRow.getClass());
        assertEquals("Chloe Bennett", text(cardRow, R.id.chat_left_share_name_card));
        View envelopeRow = row(adapter, 5);
        assertSame(LeftRedEnvelopeChatItemView.class, envelopeRow.getClass());
        // The envelope's type label is derived from the type given when it was sent.
        assertEquals("Personal red envelope", text(envelopeRow, R.id.tv_red_envelope_type));
        // Rows of different classes need more than one view type so the list does not reuse a row
        // of the wrong kind.
        assertTrue(adapter.getViewTypeCount() > 1);
    }

    @Test
    public void tappingARowHandsItsMessageToTheChat() throws Exception {
        JsonObject file = new JsonObject();
        // This file has no mediaId; a tap on its row is still handed on, since only the listener
        // call is checked.
        file.addProperty("name", "manifest.pdf");
        file.addProperty("size", 10);
        server.postMessage("u1002", "u1001", "User", "File", file);
        server.giveRedEnvelope("u1002", "User", "u1001", "RANDOM", 300, 1, "246810");
        ChatDetailArrayListAdapter adapter = openChatWithBrian(2);

        // Clicks the inner views that take taps, not the row itself, in this order, so taps[0] is
        // the file and taps[1] is the envelope.
        row(adapter, 0).findViewById(R.id.chat_left_file_line).performClick();
        row(adapter, 1).findViewById(R.id.view_red_envelope_in_chat).performClick();
        assertEquals("onFileMessageClick", taps.get(0)[0]);
        // The listener receives the very message object the adapter holds, not a copy.
        assertSame(adapter.getItem(0), taps.get(0)[1]);
        assertEquals("onRedEnvelopeClick", taps.get(1)[0]);
        assertSame(adapter.getItem(1), taps.get(1)[1]);
    }

    @Test
    public void theFileScreenDownloadsTheFileAndOpensItInAnotherApp() throws Exception {
        // The text is 18 bytes, which the download button shows as "18 B".
        byte[] bytes = "Dock 4: 12 pallets".getBytes("UTF-8");
        JsonObject file = new JsonObject();
        file.addProperty("name", "manifest.txt");
        file.addProperty("size", bytes.length);
        file.addProperty("mediaId", server.putMedia(bytes));
        server.postMessage("u1002", "u1001", "User", "File", file);
        ChatDetailArrayListAdapter adapter = openChatWithBrian(1);
        row(adapter, 0).findViewById(R.id.chat_left_file_line).performClick();

        // What the chat does with a tap on a file that is no picture: its file screen over the chat.
        ChatFileStatusFragment screen = new ChatFileStatusFragment();
        // Gets the message recorded from the tap, so the updates the screen makes can later be
        // read from that same object.
        screen.setData("u1002", (FileChatMessage) taps.get(0)[1], null);
        screen.show(main.getSupportFragmentManager(), "FILE_DIALOG");
        // Running the main looper lets the dialog create its view before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        View view = screen.getView();
        assertEquals("manifest.txt", text(view, R.id.file_transfer_file_name));
        Button download = view.findViewById(R.id.file_transfer_re_send);
        assertEquals("Download (18 B)", download.getText().toString());
        download.performClick();

        Button open = view.findViewById(R.id.file_transfer_open_with_others);
        // The download runs asynchronously; the "open with" button appears only when it has
        // finished.
        waitFor(() -> View.VISIBLE == open.getVisibility());
        FileChatMessage message = (FileChatMessage) taps.get(0)[1];
        // The screen updates the message in place: its status becomes DOWNLOADED and filePath
        // points to the saved copy, whose bytes must equal the uploaded ones.
        assertEquals(FileTransferStatus.DOWNLOADED, message.fileStatus);
        assertArrayEquals(bytes, Files.readAllBytes(new File(message.filePath).toPath()));
        assertEquals(View.GONE, download.getVisibility());

        open.performClick();
        Intent viewer = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        // The MIME type follows from the .txt name.
        assertEquals("text/plain", viewer.getType());
        // The data URI ends with the file name; it is built through FileProvider, which is why
        // setup resets that provider's cache.
        assertTrue(viewer.getData().toString().endsWith("manifest.txt"));
    }

    @Test
    public void aFileTheServerNoLongerHasFailsToDownloadAndCanBeTriedAgain() throws Exception {
        JsonObject file = new JsonObject();
        file.addProperty("name", "old.pdf");
        file.addProperty("size", 10);
        // "gone" was never stored with putMedia, so the server has no media under that id.
        file.addProperty("mediaId", "gone");
        server.postMessage("u1002", "u1001", "User", "File", file);
        ChatDetailArrayListAdapter adapter = openChatWithBrian(1);
        FileChatMessage message = (FileChatMessage) adapter.getItem(0);
        ChatFileStatusFragment screen = new ChatFileStatusFragment();
        screen.setData("u1002", message, null);
        screen.show(main.getSupportFragmentManager(), "FILE_DIALOG");
        shadowOf(Looper.getMainLooper()).idle();
        Button download = screen.getView().findViewById(R.id.file_transfer_re_send);
        download.performClick();
        // A failed download leaves the message in DOWNLOAD_FAIL, keeps the download button visible
        // for a retry and keeps "open with" hidden.
        waitFor(() -> FileTransferStatus.DOWNLOAD_FAIL == message.fileStatus);
        assertEquals(View.VISIBLE, download.getVisibility());
        assertEquals(View.GONE, screen.getView().findViewById(R.id.file_transfer_open_with_others).getVisibility());
    }

    /** Logs in as alice and opens brian's chat from the sessions tab, as she would. */
    private ChatDetailActivity openRealChatWithBrian() throws Exception {
        logInOnScreen("alice", "Harbor#2024");
        main = (MainActivity) Start.launchPastAd();
        main.selectTab("chat");
        ListView sessions = main.findViewById(R.id.lv_chat_list);
        // Every test using this helper posts only from u1002, so exactly one session is expected.
        waitFor(() -> 1 == sessions.getCount());
        sessions.performItemClick(sessions.getAdapter().getView(0, null, sessions), 0, 0);
        // The click only records an Intent; building the detail activity from it opens the chat,
        // and list is switched to the chat's own list view for chatRow.
        ChatDetailActivity chat = Robolectric.buildActivity(ChatDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        list = chat.findViewById(R.id.chat_detail_list_view);
        return chat;
    }

    /** The chat's row of the first message of that kind, once the chat shows it. */
    private View chatRow(Class<?> kind) throws Exception {
        // Yields the index of the first item of that class, or null to keep waiting until the chat
        // has loaded it.
        int position = waitFor(() -> {
            for (int i = 0; i < list.getCount(); i++) {
                if (kind.isInstance(list.getAdapter().getItem(i))) {
                    return i;
                }
            }
            return null;
        });
        // The row is built fresh from the chat's adapter, so the clicks go to the chat screen's
        // real listeners.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void inTheChatAFileOpensItsScreenAPictureItsViewerAndARedEnvelopeIsGrabbed() throws Exception {
        JsonObject file = new JsonObject();
        file.addProperty("name", "manifest.txt");
        file.addProperty("size", 5);
        file.addProperty("mediaId", server.putMedia("hello".getBytes("UTF-8")));
        server.postMessage("u1002", "u1001", "User", "File", file);
        JsonObject image = new JsonObject();
        image.addProperty("mediaId", server.putMedia(new byte[]{1, 2, 3}));
        server.postMessage("u1002", "u1001", "User", "Image", image);
        server.giveRedEnvelope("u1002", "User", "u1001", "EQUIVALENT", 500, 1, "246810");
        ChatDetailActivity chat = openRealChatWithBrian();
        // The chat's fragment shows its dialogs through its child fragment manager, where they are
        // looked up by tag.
        Fragment fragment = chat.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);

        chatRow(FileChatMessage.class).findViewById(R.id.chat_left_file_line).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ChatFileStatusFragment screen = (ChatFileStatusFragment) fragment.getChildFragmentManager().findFragmentByTag("FILE_DIALOG");
        assertEquals("manifest.txt", text(screen.getView(), R.id.file_transfer_file_name));
        // Dismissing the file screen keeps it from sitting over the chat during the taps that
        // follow.
        screen.dismiss();

        chatRow(ImageChatMessage.class).findViewById(R.id.chat_left_image_content).performClick();
        // A tap on a picture starts the in-chat image viewer instead of the file screen.
        assertEquals(ImageSwitchInChatActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());

        chatRow(RedEnvelopeChatMessage.class).findViewById(R.id.view_red_envelope_in_chat).performClick();
        // The grab dialog is added asynchronously after the tap, so the test waits for its tag.
        DialogFragment grabbed = waitFor(() -> (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("grabRedEnvelope"));
        shadowOf(Looper.getMainLooper()).idle();
        // Once the dialog's view is built after the looper runs, the amount of 500 appears as
        // "5.00", that is 500 / 100 with two decimals.
        assertEquals("5.00", text(grabbed.getView(), R.id.tv_money_info));
    }

    @Test
    public void aReceivedVoiceIsFetchedAndPlayedWhenTappedAndStaysPlayed() throws Exception {
        byte[] sound = {35, 33, 65, 77, 82, 10, 1, 2, 3};
        JsonObject voice = new JsonObject();
        voice.addProperty("mediaId", server.putMedia(sound));
        voice.addProperty("duration", 4);
        server.postMessage("u1002", "u1001", "User", "Voice", voice);
        ChatDetailActivity chat = openRealChatWithBrian();
        View row = chatRow(VoiceChatMessage.class);
        assertEquals(View.VISIBLE, row.findViewById(R.id.chat_left_voice_dot).getVisibility());

        // The phone's player gets to know the sound it will be handed.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VoiceChatMessage.getAudioPath(chat, server.lastMessageId())),
                new ShadowMediaPlayer.MediaInfo(4000, 0));
        // Tapping hides the unread dot at once, before the sound has been fetched.
        row.findViewById(R.id.chat_left_voice_voice).performClick();
        assertEquals(View.GONE, row.findViewById(R.id.chat_left_voice_dot).getVisibility());
        // The local path is derived from the context and the message's delivery id, the same path
        // the player was told about.
        File file = new File(VoiceChatMessage.getAudioPath(chat, server.lastMessageId()));
        // The fetch writes the file asynchronously; waiting for the full length as well keeps a
        // partly written file from being read.
        waitFor(file::exists);
        waitFor(() -> file.length() == sound.length);
        assertArrayEquals(sound, Files.readAllBytes(file.toPath()));
        // Ends the playback the tap started.
        VoiceRecorder.stopPlaying();

        // Played stays on the device: the chat opened again shows no unread dot.
        List<PostMessage> stored = new ArrayList<>();
        // The callback appends without clearing, so messages may be collected more than once; that
        // is harmless because each voice copy only has its flag checked.
        waitFor(() -> {
            ChatDaoService.getInstance().queryMessages(chat, "u1002", -1L, 50, (messages, corrected) -> stored.addAll(messages));
            return !stored.isEmpty();
        });
        // Every stored voice message, read back from the device, must carry the played flag.
        for (PostMessage stored1 : stored) {
            if (stored1 instanceof VoiceChatMessage) {
                assertTrue(((VoiceChatMessage) stored1).play);
            }
        }
    }

    /** The message the relay got last, once it is of that body type from alice. */
    private JsonObject sentByAlice(String bodyType) throws Exception {
        // Reads the server's latest message on each check and returns it only when it matches, or
        // null to keep waiting.
        return waitFor(() -> {
            JsonObject last = server.lastMessage();
            // Besides sender and body type, media messages must already carry a mediaId, meaning
            // their bytes were uploaded, while a contact card ("Share") must carry none.
            return null != last && "u1001".equals(last.get("from").getAsString())
                    && bodyType.equals(last.get("body_type").getAsString()) && last.has("mediaId") == !"Share".equals(bodyType) ? last : null;
        });
    }

    @Test
    public void aFileAPictureAndAContactCardPickedInTheChatReachThePeer() throws Exception {
        // This message creates the session that openRealChatWithBrian expects to find.
        server.postMessage("u1002", "u1001", "User", "Dock 4 is free");
        ChatDetailActivity chat = openRealChatWithBrian();
        Fragment fragment = chat.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);

        // A file, as the file picker hands it back (request 3).
        File picked = new File(chat.getFilesDir(), "plan.txt");
        Files.write(picked.toPath(), "Berth 7 at noon".getBytes("UTF-8"));
        ArrayList<FileEntry> files = new ArrayList<>();
        files.add(new FileEntry(picked.getPath(), picked.getName(), picked.length()));
        // Calls onActivityResult directly with the request code and extra the file picker would
        // return, so no picker screen is involved.
        fragment.onActivityResult(3, Activity.RESULT_OK, new Intent().putExtra("GET_FILE_LIST_FLAG", files));
        JsonObject file = sentByAlice("File");
        assertEquals("plan.txt", file.get("name").getAsString());
        // server.media returns the bytes uploaded under that id, which must equal the picked
        // file's content.
        assertArrayEquals("Berth 7 at noon".getBytes("UTF-8"), server.media(file.get("mediaId").getAsString()));
        // Messages that u1001 sends are drawn with the right-hand row classes.
        assertSame(RightFileChatDetailItem.class, chatRow(FileChatMessage.class).getClass());

        // A picture, as the image picker hands it back (request 2).
        File photo = new File(chat.getFilesDir(), "dock.png");
        // A 40 by 30 bitmap is written out as PNG so that a real image file exists to send.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageInfo info = new ImageInfo();
        info.imagePath = photo.getPath();
        ArrayList<ImageInfo> images = new ArrayList<>();
        images.add(info);
        fragment.onActivityResult(2, Activity.RESULT_OK, new Intent().putExtra("GET_IMAGE_LIST_FLAG", images));
        JsonObject image = sentByAlice("Image");
        // Only that some bytes were uploaded is checked for the picture.
        assertTrue(server.media(image.get("mediaId").getAsString()).length > 0);
        assertSame(RightImageChatItemView.class, chatRow(ImageChatMessage.class).getClass());

        // A contact's card, as the contact picker leaves it (request 5), after the confirm.
        User chloe = new User();
        chloe.mUserId = "u1003";
        chloe.mDomainId = "atwork";
        chloe.mName = "Chloe Bennett";
        // The contact choice is read from the static result holder, not from the Intent, which is
        // why the Intent passed is empty.
        UserSelectActivity.SelectResultHolder.setSelectedList(Collections.singletonList(chloe));
        fragment.onActivityResult(5, Activity.RESULT_OK, new Intent());
        // Sending a card first asks for confirmation; the card is sent only after the positive
        // button is clicked.
        AlertDialog confirm = waitFor(ShadowAlertDialog::getLatestAlertDialog);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        JsonObject card = sentByAlice("Share");
        // The card names the chosen contact's user id and has the share type BusinessCard.
        assertEquals("u1003", card.getAsJsonObject("article").get("mUserId").getAsString());
        assertEquals("BusinessCard", card.get("shareType").getAsString());
    }

    private static void touch(View view, int action) {
        // A single event at (10, 10) with time 0, recycled after dispatch to return it to the
        // event pool.
        MotionEvent event = MotionEvent.obtain(0, 0, action, 10, 10, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The phone's microphone while someone speaks: the recorder hears sound. */
    @Implements(MediaRecorder.class)
    public static class SpeakingMicrophone extends ShadowMediaRecorder {
        @Implementation
        protected int getMaxAmplitude() {
            // A fixed non-zero amplitude; Robolectric uses this shadow only in the test that lists
            // it in @Config.
            return 8000;
        }
    }

    @Test
    @Config(shadows = SpeakingMicrophone.class)
    public void holdToTalkRecordsAVoiceAndSendsIt() throws Exception {
        server.postMessage("u1002", "u1001", "User", "Dock 4 is free");
        ChatDetailActivity chat = openRealChatWithBrian();
        // RECORD_AUDIO is granted before the hold, so pressing the talk button starts recording.
        shadowOf(chat.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Fragment fragment = chat.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        // Switches the input to voice mode, which shows the hold-to-talk button checked below.
        chat.findViewById(R.id.iv_voice_keyboard_switch_mode).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View talk = chat.findViewById(R.id.chat_detail_input_voice);
        assertEquals(View.VISIBLE, talk.getVisibility());

        touch(talk, MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idle();
        // The microphone fills the recording for a little over a second.
        File recording = new File((String) ReflectionHelpers.getField(ReflectionHelpers.getField(fragment, "voiceRecorder"), "recordPath"));
        ByteArrayOutputStream heard = new ByteArrayOutputStream();
        // The shadow recorder writes nothing, so the test grows the file itself: 14 rounds of 100
        // ms, about 1.4 s, each round writing everything heard so far and letting the recorder's
        // main-thread work run.
        for (int i = 0; i < 14; i++) {
            byte[] chunk = {35, 33, 65, 77, 82, (byte) i};
            heard.write(chunk);
            Files.write(recording.toPath(), heard.toByteArray());
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Releasing the button ends the recording, and the looper is then run 300 ms further so
        // the send can start.
        touch(talk, MotionEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        JsonObject voice = sentByAlice("Voice");
        // About 1.4 s of holding is reported as a duration of 1.
        assertEquals(1, voice.get("duration").getAsInt());
        // The uploaded voice must be exactly the final file: 14 chunks of 6 bytes, 84 bytes in
        // all.
        assertArrayEquals(heard.toByteArray(), server.media(voice.get("mediaId").getAsString()));
        assertSame(RightVoiceChatItemView.class, chatRow(VoiceChatMessage.class).getClass());
    }

    @Test
    public void whenAVoiceEndsTheNextUnplayedOnePlays() throws Exception {
        // Two voices of 2 and 3 seconds, whose media differ in their last byte.
        for (int seconds = 2; seconds <= 3; seconds++) {
            JsonObject voice = new JsonObject();
            voice.addProperty("mediaId", server.putMedia(new byte[]{35, 33, 65, 77, 82, (byte) seconds}));
            voice.addProperty("duration", seconds);
            server.postMessage("u1002", "u1001", "User", "Voice", voice);
        }
        // Every sound the phone's player is handed lasts half a second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        ChatDetailActivity chat = openRealChatWithBrian();
        View first = chatRow(VoiceChatMessage.class);
        List<VoiceChatMessage> voices = new ArrayList<>();
        waitFor(() -> {
            voices.clear();
            for (int i = 0; i < list.getCount(); i++) {
                if (list.getAdapter().getItem(i) instanceof VoiceChatMessage) {
                    voices.add((VoiceChatMessage) list.getAdapter().getItem(i));
                }
            }
            return 2 == voices.size();
        });
        // Before any tap the second voice is unplayed, which is what makes it next in line.
        assertTrue(!voices.get(1).play);

        first.findViewById(R.id.chat_left_voice_voice).performClick();
        // Each check advances the main clock by 200 ms, so the first half-second sound ends and
        // the next unplayed voice starts and is flagged as played.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return voices.get(1).play;
        });
        VoiceRecorder.stopPlaying();
        // The player lets go of the second voice before the test ends.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return !voices.get(1).playing;
        });
    }

    /**
     * A minimal article with a title, a link and a summary.
     */
    private static JsonObject article(String title, String url) {
        JsonObject article = new JsonObject();
        article.addProperty("title", title);
        article.addProperty("url", url);
        article.addProperty("summary", "From the dock office");
        return article;
    }

    private String openedUrl(Activity from) {
        // Asserts that the tap opened the in-app web view, then returns the address it was handed.
        Intent opened = shadowOf(from).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        return ((WebViewControlAction) opened.getSerializableExtra(WebViewActivity.DATA_WEBVIEW_CONTROL_ACTION)).mUrl;
    }

    @Test
    public void anArticleShowsItsCardAndATapOpensItInTheWebView() throws Exception {
        JsonObject single = new JsonObject();
        JsonArray one = new JsonArray();
        one.add(article("Dock 4 reopens", "http://news.local/dock4"));
        single.add("articles", one);
        // A message holding one article is drawn as a single-image card.
        server.postMessage("u1002", "u1001", "User", "Article", single);
        JsonObject multi = new JsonObject();
        JsonArray two = new JsonArray();
        two.add(article("Weekly freight", "http://news.local/freight"));
        two.add(article("New forklifts", "http://news.local/forklifts"));
        multi.add("articles", two);
        // A message holding two articles is drawn as a multi-image card.
        server.postMessage("u1002", "u1001", "User", "Article", multi);
        ChatDetailActivity chat = openRealChatWithBrian();

        View singleRow = chatRow(ChatArticleMessage.class);
        assertSame(SingleImageArticleItemView.class, singleRow.getClass());
        assertEquals("Dock 4 reopens", text(singleRow, R.id.single_article_title));
        singleRow.findViewById(R.id.single_article_layout).performClick();
        assertEquals("http://news.local/dock4", openedUrl(chat));

        // The two-article message was posted last, so its row is the list's last.
        View multiRow = list.getAdapter().getView(list.getCount() - 1, null, list);
        assertSame(MultiImageArticleItemView.class, multiRow.getClass());
        assertEquals("Weekly freight", text(multiRow, R.id.first_image_article_text));
        // The cover opens the first article.
        multiRow.findViewById(R.id.multi_image_article_cover).performClick();
        assertEquals("http://news.local/freight", openedUrl(chat));
        ListView others = multiRow.findViewById(R.id.multi_image_article_list_view);
        // The nested list holds only the remaining article, 2 - 1 = 1.
        assertEquals(1, others.getAdapter().getCount());
        View other = others.getAdapter().getView(0, null, others);
        assertEquals("New forklifts", text(other, R.id.article_title));
        other.performClick();
        assertEquals("http://news.local/forklifts", openedUrl(chat));
    }

    @Test
    public void aMergedForwardShowsWhoseChatItHoldsAndATapOpensIt() throws Exception {
        JsonObject merged = new JsonObject();
        // The merged body shows as posted, and the title names are joined with ", " into the row's
        // heading.
        merged.addProperty("mContent", "Chloe: Dock 4 is free\nDaniel: On my way");
        JsonArray names = new JsonArray();
        names.add("Chloe");
        names.add("Daniel");
        merged.add("mTitleNames", names);
        server.postMessage("u1002", "u1001", "User", "Multipart", merged);
        ChatDetailActivity chat = openRealChatWithBrian();

        View row = chatRow(MultiPartChatMessage.class);
        assertSame(LeftMultipartChatItemView.class, row.getClass());
        assertEquals("Chat history of Chloe, Daniel", text(row, R.id.tv_multipart_title));
        assertEquals("Chloe: Dock 4 is free\nDaniel: On my way", text(row, R.id.tv_multipart_content));
        row.findViewById(R.id.ll_chat_left_content).performClick();
        Intent opened = shadowOf(chat).getNextStartedActivity();
        assertEquals(MultiPartDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The detail screen receives the tapped message itself, whose delivery id equals the id of
        // the server's last message.
        assertEquals(server.lastMessageId(), ((MultiPartChatMessage) opened.getSerializableExtra(MultiPartDetailActivity.DATA_MESSAGE)).deliveryId);
    }

    @Test
    public void aMeetingNoticeRingsAndItsRowJoinsNoSecondCallNorAnEndedOne() throws Exception {
        // Brian calls alice: the server relays his meeting notice, and her app rings with it.
        server.postMessage("u1002", "u1001", "User", "Call me");
        ChatDetailActivity chat = openRealChatWithBrian();
        // The returned id names the call, so the test can later ask the server for its status.
        String id = server.callUser("u1002", "u1001", "VOICE");
        // The notice reaches the client only through polling; being in a call is the sign that the
        // app rang.
        waitForPoll(() -> VoipManager.getInstance().isInCall());
        // An incoming call opens the call screen over the chat.
        assertEquals(AgoraCallActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        View row = chatRow(MeetingNoticeMessage.class);
        assertSame(LeftMeetingNoticeChatItemView.class, row.getClass());
        assertEquals("Brian Walsh invited you to a voice call", text(row, R.id.tv_meeting_notice_content));

        // Ringing already: the row's tap starts no second call.
        row.findViewById(R.id.view_meeting_notice).performClick();
        // A tap while a call is already running is refused with a toast instead of starting
        // another call.
        assertEquals("A voice/video meeting is in progress", ShadowToast.getTextOfLatestToast());

        // Declined, the meeting is over: nothing to join.
        VoipManager.getInstance().leaveMeeting();
        // Waits until the server, asked as u1002, reports this call as ended after the local side
        // has left.
        waitFor(() -> "ended".equals(server.voipAs("u1002", "status", id, new JsonObject()).get("status").getAsString()));
        shadowOf(Looper.getMainLooper()).idle();
        row.findViewById(R.id.view_meeting_notice).performClick();
        waitFor(() -> "The call has ended".equals(ShadowToast.getTextOfLatestToast()));
        // An ended call can no longer be joined: the tap only shows a toast and starts no screen.
        assertEquals(null, shadowOf(chat).getNextStartedActivity());
    }

    @Test
    public void aDoubleTapOnATextOpensItsFullTextAndASingleTapDoesNot() throws Exception {
        server.postMessage("u1002", "u1001", "User", "Dock 4 is free from noon; bring the pallet list");
        ChatDetailActivity chat = openRealChatWithBrian();
        View text = chatRow(TextChatMessage.class).findViewById(R.id.chat_left_text_content);
        // Two taps 400 ms apart count as two single taps, and a single tap opens nothing.
        text.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        text.performClick();
        assertEquals(null, shadowOf(chat).getNextStartedActivity());

        // This tap follows the previous one with no time passing, so the pair forms a double tap
        // and opens the full text.
        text.performClick();
        Intent opened = shadowOf(chat).getNextStartedActivity();
        assertEquals(MsgContentDetailActivity.class.getName(), opened.getComponent().getClassName());
        // Builds the detail screen from the Intent to check that it shows the whole message.
        Activity detail = Robolectric.buildActivity(MsgContentDetailActivity.class, opened).setup().get();
        assertEquals("Dock 4 is free from noon; bring the pallet list", text(detail.getWindow().getDecorView(), R.id.msg_content_detail_text));
    }
}
