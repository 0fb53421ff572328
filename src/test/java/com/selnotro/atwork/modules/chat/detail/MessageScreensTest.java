/*
 * Robolectric tests that tap messages in an open chat and check the screen each tap opens. The
 * screens covered are a merged forward's list, a text's or voice's full-text screen, the image
 * viewer, the file screen fragment with its forward and save menu, and a contact's profile. Each
 * test posts messages on the test server and then calls openChatWithBrian. That helper logs in,
 * finds the session row showing u1002's display name, opens it and stores the message list that
 * chatRow and rowOf search. Robolectric only records started activities, so open builds each
 * recorded intent after checking that it targets the expected class.
 */
package com.selnotro.atwork.modules.chat.detail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selnotro.atwork.R;
import com.selnotro.atwork.Start;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultiPartChatMessage;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.chat.activity.MultiPartDetailActivity;
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity;
import com.selnotro.atwork.modules.contact.activity.PersonalInfoActivity;
import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;
import com.selnotro.atwork.infrastructure.model.user.User;
import java.time.Duration;
import com.selnotro.atwork.modules.chat.activity.MsgContentDetailActivity;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;
import android.app.AlertDialog;
import org.robolectric.shadows.ShadowAlertDialog;
import java.util.Arrays;
import com.selnotro.atwork.modules.dropbox.activity.SaveToDropboxActivity;
import com.selnotro.atwork.modules.group.activity.UserSelectActivity;
import com.selnotro.atwork.api.sdk.AppServerConfig;
import com.selnotro.atwork.api.sdk.http.HttpClientHelper;
import com.selnotro.atwork.api.sdk.net.ApiResponse;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileChatMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import com.google.gson.JsonElement;
import com.selnotro.atwork.modules.chat.manager.ChatSessionManager;
import com.selnotro.atwork.modules.login.LoginTestBase;
import com.selnotro.atwork.modules.main.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;

/**
 * The screens a tap on a chat's message opens: a merged forward's messages, a text's or voice's
 * full text, a file's screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageScreensTest extends LoginTestBase {

    private MainActivity main;
    /**
     * Set by openChatWithBrian; chatRow and rowOf search it, so they must run after that call.
     */
    private ListView list;

    @Before
    public void forgetSessions() {
        // Clears the singleton session manager so sessions from an earlier test do not show up in
        // this test's sessions list.
        ChatSessionManager.getInstance().clear();
        // Swaps FileProvider's private static cache for an empty map, so path data cached while an
        // earlier test ran does not carry into this one.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    /** Logs in as alice and opens brian's chat from the sessions tab. */
    private ChatDetailActivity openChatWithBrian() throws Exception {
        logInOnScreen("alice", "Harbor#2024");
        main = (MainActivity) Start.launchPastAd();
        main.selectTab("chat");
        ListView sessions = main.findViewById(R.id.lv_chat_list);
        // Several sessions can exist, as one test also posts from u1003, so the chat is found by
        // the row that shows the display name rather than by position 0.
        int brian = waitFor(() -> {
            for (int i = 0; i < sessions.getCount(); i++) {
                if (null != withText(sessions.getAdapter().getView(i, null, sessions), "Brian Walsh")) {
                    return i;
                }
            }
            return null;
        });
        // The found index is passed as both the position and the item id.
        sessions.performItemClick(sessions.getAdapter().getView(brian, null, sessions), brian, brian);
        // The intent the main screen recorded is built and set up as the chat screen.
        ChatDetailActivity chat = Robolectric.buildActivity(ChatDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        list = chat.findViewById(R.id.chat_detail_list_view);
        return chat;
    }

    /** The chat's row of the first message of that kind, once the chat shows it. */
    private View chatRow(Class<?> kind) throws Exception {
        // Returns the index of the first adapter item that is an instance of the class, or null
        // while none is; the final index is unboxed into position.
        int position = waitFor(() -> {
            for (int i = 0; i < list.getCount(); i++) {
                if (kind.isInstance(list.getAdapter().getItem(i))) {
                    return i;
                }
            }
            return null;
        });
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Fails first if the intent targets another class, then runs the activity through setup so its
     * views can be read.
     */
    private static <A extends Activity> A open(Class<A> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void aMergedForwardOpensAllItsMessagesOneUnderTheOther() throws Exception {
        JsonObject merged = new JsonObject();
        // Five lines joined by newlines; the detail screen lists one entry per line, so it holds
        // five, with "Daniel: On my way" at index 1 and "Chloe: Thanks" at index 4.
        merged.addProperty("mContent", "Chloe: Dock 4 is free\nDaniel: On my way\nChloe: Bring the list\nDaniel: Done\nChloe: Thanks");
        JsonArray names = new JsonArray();
        names.add("Chloe");
        names.add("Daniel");
        // The title names become the detail screen's title, joined with ", " after "Chat history
        // of ", as the assertion below shows.
        merged.add("mTitleNames", names);
        server.postMessage("u1002", "u1001", "User", "Multipart", merged);
        ChatDetailActivity chat = openChatWithBrian();

        chatRow(MultiPartChatMessage.class).findViewById(R.id.ll_chat_left_content).performClick();
        MultiPartDetailActivity detail = open(MultiPartDetailActivity.class, shadowOf(chat).getNextStartedActivity());
        assertEquals("Chat history of Chloe, Daniel", text(detail.getWindow().getDecorView(), R.id.title_bar_common_title));
        ListView messages = detail.findViewById(R.id.lv_multipart_messages);
        assertEquals(5, messages.getAdapter().getCount());
        assertEquals("Daniel: On my way", messages.getAdapter().getItem(1));
        assertEquals("Chloe: Thanks", messages.getAdapter().getItem(4));
    }

    /** Taps the row of the latest pop-up menu that shows this text. */
    private void chooseFromMenu(String item) {
        // Reads the pop-up that Robolectric recorded last and casts each of its children to
        // TextView, so a child of any other type throws ClassCastException.
        ViewGroup menu = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (item.equals(((TextView) menu.getChildAt(i)).getText().toString())) {
                menu.getChildAt(i).performClick();
                return;
            }
        }
        // No row carries this text, so the test fails with the item's name.
        throw new AssertionError("No menu item " + item);
    }

    /** The file screen over the chat, opened by a tap on the chat's file message. */
    private View openFileScreen(ChatDetailActivity chat) throws Exception {
        // Tapping a plain file's row shows the file screen inside the chat instead of starting an
        // activity.
        chatRow(FileChatMessage.class).findViewById(R.id.chat_left_file_line).performClick();
        // Runs the main looper's pending tasks so the fragment work posted by the tap finishes
        // before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment fragment = chat.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        // The file screen is a child fragment of the container's fragment, found by its
        // FILE_DIALOG tag.
        return ((ChatFileStatusFragment) fragment.getChildFragmentManager().findFragmentByTag("FILE_DIALOG")).getView();
    }

    @Test
    public void theFileScreenForwardsTheFileToAnotherChatAndSavesItToMyFiles() throws Exception {
        // The text is 18 bytes in UTF-8, which matches the size posted below.
        String mediaId = server.putMedia("Dock 4: 12 pallets".getBytes("UTF-8"));
        JsonObject file = new JsonObject();
        file.addProperty("name", "manifest.txt");
        file.addProperty("size", 18);
        file.addProperty("mediaId", mediaId);
        server.postMessage("u1002", "u1001", "User", "File", file);
        // A message from u1003 gives the logged-in user a second chat, which the forward picker
        // then offers as a target.
        server.postMessage("u1003", "u1001", "User", "See you at the pier");
        ChatDetailActivity chat = openChatWithBrian();

        View screen = openFileScreen(chat);
        screen.findViewById(R.id.title_bar_main_more_btn).performClick();
        chooseFromMenu("Forward");
        Intent pick = shadowOf(chat).getNextStartedActivity();
        assertEquals(UserSelectActivity.class.getName(), pick.getComponent().getClassName());
        // Start.open launches the picker from the recorded intent so its contact list can be used.
        Activity picker = Start.open(pick);
        ListView contacts = picker.findViewById(R.id.contact_list_view);
        View chloe = waitFor(() -> withText(contacts, "Chloe Bennett"));
        // Climbs from the name's TextView to the nearest ancestor that has a click listener, as
        // the name itself may not take clicks.
        while (!chloe.hasOnClickListeners()) {
            chloe = (View) chloe.getParent();
        }
        chloe.performClick();
        // The picked chat opens and sends what it was handed.
        Start.open(nextStarted());
        // Waits for a message addressed to u1003; it must carry the same mediaId, so the forward
        // reuses the file already stored on the server.
        JsonObject sent = waitFor(() -> "u1003".equals(server.lastMessage().get("to").getAsString()) ? server.lastMessage() : null);
        assertEquals("File", sent.get("body_type").getAsString());
        assertEquals(mediaId, sent.get("mediaId").getAsString());
        assertEquals("u1001", sent.get("from").getAsString());

        // The file screen stays in place after the forward, so its menu is opened again for the
        // save.
        screen.findViewById(R.id.title_bar_main_more_btn).performClick();
        chooseFromMenu("Save to my files");
        Intent saveRequest = shadowOf(chat).getNextStartedActivity();
        SaveToDropboxActivity save = open(SaveToDropboxActivity.class, saveRequest);
        save.findViewById(R.id.move_to_btn).performClick();
        // The save screen finishes once its request is done; only then are the user's files read
        // from the server.
        waitFor(save::isFinishing);
        String token = LoginUserInfo.getInstance().getLoginToken(app).accessToken;
        // Reads the user's files straight from the API with the session's access token, so the
        // check does not depend on any screen.
        JsonElement mine = ApiResponse.from(HttpClientHelper.getInstance().getHttp(
                AppServerConfig.getInstance().getApiUrl("dropbox/User/u1001/files?access_token=" + token))).result;
        assertEquals(1, mine.getAsJsonArray().size());
        JsonObject saved = mine.getAsJsonArray().get(0).getAsJsonObject();
        // The saved entry's name drops the extension: manifest.txt is stored as manifest.
        assertEquals("manifest", saved.get("name").getAsString());
        assertEquals(mediaId, saved.get("media_id").getAsString());
    }

    /** The first view at or under this one that shows this text. */
    private static View withText(View view, String text) {
        // Depth-first search in child order: a view is checked before its children, so an outer
        // match wins over inner ones; a view that is neither a TextView nor a ViewGroup gives
        // null.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (null != found) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aVoicesToTextScreenShowsWhatTheSpeechServiceHeard() throws Exception {
        JsonObject voice = new JsonObject();
        // The media is stored first so the message's mediaId resolves; a duration of 7 is shown as
        // "7 s".
        voice.addProperty("mediaId", server.putMedia(new byte[]{35, 33, 65, 77, 82, 10, 1, 2, 3}));
        voice.addProperty("duration", 7);
        server.postMessage("u1002", "u1001", "User", "Voice", voice);
        ChatDetailActivity chat = openChatWithBrian();

        // A long press on the voice bubble opens a dialog of items; "To text" is clicked by its
        // index among them.
        chatRow(VoiceChatMessage.class).findViewById(R.id.chat_left_voice_voice).performLongClick();
        AlertDialog menu = waitFor(() -> ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(menu).clickOnItem(Arrays.asList(shadowOf(menu).getItems()).indexOf("To text"));
        MsgContentDetailActivity detail = open(MsgContentDetailActivity.class, shadowOf(chat).getNextStartedActivity());
        View screen = detail.getWindow().getDecorView();
        // Before any conversion the screen shows the message's kind and duration.
        assertEquals("Voice message, 7 s", text(screen, R.id.msg_content_detail_text));

        // The speech service stand-in hears no words.
        screen.findViewById(R.id.iv_btn_voice).performClick();
        // The tap sets the converting text at once, so it is checked without waiting, and only the
        // final result is waited for.
        assertEquals("Converting to text…", text(screen, R.id.msg_content_detail_text));
        waitFor(() -> "No words were recognized in this voice message".equals(text(screen, R.id.msg_content_detail_text)));
    }

    /** The chat's row of the message with this id. */
    private View rowOf(String deliveryId) throws Exception {
        // Matches by deliveryId, which each test reads from the server right after posting; items
        // that are not PostMessage are skipped.
        int position = waitFor(() -> {
            for (int i = 0; i < list.getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                if (item instanceof PostMessage && deliveryId.equals(((PostMessage) item).deliveryId)) {
                    return i;
                }
            }
            return null;
        });
        return list.getAdapter().getView(position, null, list);
    }

    /** The message the viewer opened at. */
    private static String viewed(Intent viewer) {
        assertEquals(ImageSwitchInChatActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer receives an index into the static imageMessages list, and the message at that
        // index must be the one that was tapped.
        return ImageSwitchInChatActivity.imageMessages.get(viewer.getIntExtra("image_count", -1)).deliveryId;
    }

    @Test
    public void aTapOnEachKindOfMessageOpensItsOwnScreen() throws Exception {
        server.postMessage("u1002", "u1001", "User", "Dock 4 is free from noon");
        // Reading lastMessageId right after each post captures that message's id for rowOf.
        String text = server.lastMessageId();
        JsonObject image = new JsonObject();
        image.addProperty("mediaId", server.putMedia(new byte[]{1, 2, 3}));
        server.postMessage("u1002", "u1001", "User", "Image", image);
        String picture = server.lastMessageId();
        JsonObject imageFile = new JsonObject();
        imageFile.addProperty("name", "dock.png");
        imageFile.addProperty("size", 3);
        // File_Image marks the file as a picture, so its tap opens the image viewer below rather
        // than the file screen.
        imageFile.addProperty("fileType", "File_Image");
        imageFile.addProperty("mediaId", server.putMedia(new byte[]{4, 5, 6}));
        server.postMessage("u1002", "u1001", "User", "File", imageFile);
        String pictureFile = server.lastMessageId();
        JsonObject file = new JsonObject();
        file.addProperty("name", "manifest.pdf");
        file.addProperty("size", 2048);
        file.addProperty("mediaId", server.putMedia(new byte[]{7}));
        server.postMessage("u1002", "u1001", "User", "File", file);
        String document = server.lastMessageId();
        JsonObject card = new JsonObject();
        JsonObject article = new JsonObject();
        article.addProperty("title", "Chloe Bennett");
        article.addProperty("mUserId", "u1003");
        card.add("article", article);
        card.addProperty("shareType", "BusinessCard");
        server.postMessage("u1002", "u1001", "User", "Share", card);
        String contact = server.lastMessageId();
        ChatDetailActivity chat = openChatWithBrian();

        View textView = rowOf(text).findViewById(R.id.chat_left_text_content);
        textView.performClick();
        textView.performClick();
        MsgContentDetailActivity full = open(MsgContentDetailActivity.class, shadowOf(chat).getNextStartedActivity());
        assertEquals("Dock 4 is free from noon", text(full.getWindow().getDecorView(), R.id.msg_content_detail_text));
        // Moves the main looper clock on by 400 ms so tasks the text taps delayed have run before
        // the next row is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        rowOf(picture).findViewById(R.id.chat_left_image_content).performClick();
        assertEquals(picture, viewed(shadowOf(chat).getNextStartedActivity()));
        // A picture sent as a file opens in the viewer too, at that file.
        rowOf(pictureFile).findViewById(R.id.chat_left_file_line).performClick();
        assertEquals(pictureFile, viewed(shadowOf(chat).getNextStartedActivity()));

        rowOf(document).findViewById(R.id.chat_left_file_line).performClick();
        // Runs pending main looper tasks so the file screen fragment is attached before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment fragment = chat.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        ChatFileStatusFragment screen = (ChatFileStatusFragment) fragment.getChildFragmentManager().findFragmentByTag("FILE_DIALOG");
        assertEquals("manifest.pdf", text(screen.getView(), R.id.file_transfer_file_name));
        // Closes the file screen before the contact card's row is tapped.
        screen.dismiss();

        rowOf(contact).findViewById(R.id.chat_left_share_content_card).performClick();
        Intent profile = shadowOf(chat).getNextStartedActivity();
        assertEquals(PersonalInfoActivity.class.getName(), profile.getComponent().getClassName());
        // The profile screen receives the card's user as a parcelable User under DATA_USER; its id
        // comes from the card's mUserId.
        assertEquals("u1003", ((User) profile.getParcelableExtra("DATA_USER")).mUserId);
    }
}
