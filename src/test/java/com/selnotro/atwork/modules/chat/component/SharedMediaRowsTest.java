/*
 * Robolectric tests of an open one-to-one chat. Each test posts messages on the test server before
 * login, then opens the chat through the sessions tab. It finds a row by the kind of its adapter
 * item, checks the row's view class and fields, clicks it and checks which activity the chat
 * started next. openChatWithBrian fills the chat and list fields that chatRow, opened and
 * openedUrl read, so it must run before them. The second test drives the input box and its link
 * preview, then checks the message the server received and the row it produced.
 */
package com.selnotro.atwork.modules.chat.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selnotro.atwork.R;
import com.selnotro.atwork.Start;
import com.selnotro.atwork.infrastructure.model.chat.ChatItemInfo;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.BusinessCardMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.modules.app.model.WebViewControlAction;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.chat.component.chat.LeftGifChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.LeftLinkShareChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.LeftMicroVideoChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.LeftOrgInviteShareChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.LeftVoipChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.RightLinkShareChatItemView;
import com.selnotro.atwork.modules.chat.manager.ChatSessionManager;
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity;
import com.selnotro.atwork.modules.login.LoginTestBase;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.modules.voip.activity.VoipSelectModeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Predicate;

/**
 * The rows of GIFs, shared links and org invites, short videos and call records in an open chat,
 * and the link typed in the chat's input.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedMediaRowsTest extends LoginTestBase {

    /**
     * Assigned only by openChatWithBrian; until then this and list are null, so every helper that
     * reads them must come after that call.
     */
    private ChatDetailActivity chat;
    private ListView list;

    @Before
    public void forgetSessions() {
        // Clears the singleton session manager before each test, so sessions kept from an earlier
        // test cannot change the session count that openChatWithBrian waits for.
        ChatSessionManager.getInstance().clear();
    }

    /** Logs in as alice and opens brian's chat from the sessions tab, as she would. */
    private void openChatWithBrian() throws Exception {
        // This text gives the logged-in user exactly one session with u1002; messages a test
        // posted before this call fall into that same session.
        server.postMessage("u1002", "u1001", "User", "Dock 4 is free");
        logInOnScreen("alice", "Harbor#2024");
        MainActivity main = (MainActivity) Start.launchPastAd();
        main.selectTab("chat");
        ListView sessions = main.findViewById(R.id.lv_chat_list);
        // Waits until the sessions list holds exactly one item, which makes position 0 this chat.
        waitFor(() -> 1 == sessions.getCount());
        // The click builds the item's view and passes position 0; it makes the main screen record
        // a start of the chat detail screen, read back on the next line.
        sessions.performItemClick(sessions.getAdapter().getView(0, null, sessions), 0, 0);
        // Robolectric records started activities without launching them, so the recorded intent is
        // built here and run through setup to get a live chat screen.
        chat = Robolectric.buildActivity(ChatDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        list = chat.findViewById(R.id.chat_detail_list_view);
    }

    /** The chat's row of the first message that matches, once the chat shows it. */
    private View chatRow(Predicate<Object> kind) throws Exception {
        // The lambda returns the first index whose adapter item passes the predicate, or null
        // while no item matches yet; the index it finally yields is unboxed into position.
        int position = waitFor(() -> {
            for (int i = 0; i < list.getCount(); i++) {
                if (kind.test(list.getAdapter().getItem(i))) {
                    return i;
                }
            }
            return null;
        });
        // Builds a fresh row for that position with no recycled view; the row's class shows which
        // item view the adapter chose for the message.
        return list.getAdapter().getView(position, null, list);
    }

    private static Predicate<Object> share(BusinessCardMessage.ShareType type) {
        // Matches only share messages of this exact share type; link shares and org invite shares
        // are both BusinessCardMessage, so the shareType field tells them apart.
        return m -> m instanceof BusinessCardMessage && type == ((BusinessCardMessage) m).shareType;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private Intent opened(Class<? extends Activity> screen) throws Exception {
        // Waits for the chat screen's next recorded start; each call consumes one intent, so
        // checks must follow the order in which the taps started screens.
        Intent intent = waitFor(() -> shadowOf(chat).getNextStartedActivity());
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private String openedUrl() throws Exception {
        // The web view screen receives its target as a serialized control action, whose mUrl is
        // the address it was asked to load.
        return ((WebViewControlAction) opened(WebViewActivity.class).getSerializableExtra(WebViewActivity.DATA_WEBVIEW_CONTROL_ACTION)).mUrl;
    }

    /**
     * Builds the body of a Share message, for example article("Link", "Berth plan", url) gives
     * {"article":{"title":"Berth plan","summary":"From brian","url":url},"shareType":"Link"}.
     */
    private static JsonObject article(String shareType, String title, String url) {
        JsonObject share = new JsonObject();
        JsonObject article = new JsonObject();
        article.addProperty("title", title);
        article.addProperty("summary", "From brian");
        article.addProperty("url", url);
        share.add("article", article);
        share.addProperty("shareType", shareType);
        return share;
    }

    @Test
    public void eachKindShowsItsRowAndATapOpensWhatItShows() throws Exception {
        JsonObject gif = new JsonObject();
        // The media is stored on the server first so the message's mediaId resolves; isGif marks
        // the image as animated.
        gif.addProperty("mediaId", server.putMedia(new byte[]{71, 73, 70}));
        gif.addProperty("isGif", true);
        server.postMessage("u1002", "u1001", "User", "Image", gif);
        server.postMessage("u1002", "u1001", "User", "Share", article("Link", "Berth plan", "http://news.local/berths"));
        // The invite URL points back at the test server, so the URL the web view receives can be
        // compared with it exactly.
        String join = server.url() + "orgs/HPL001/join?inviter=u1002";
        server.postMessage("u1002", "u1001", "User", "Share", article("OrgInviteBody", "Join Harbor Logistics", join));
        JsonObject video = new JsonObject();
        video.addProperty("mediaId", server.putMedia(new byte[]{1, 2, 3}));
        server.postMessage("u1002", "u1001", "User", "Video", video);
        // Brian calls alice, she answers and he hangs up: the server leaves the call's record in their chat.
        String meeting = server.callUser("u1002", "u1001", "VOICE");
        server.voipAs("u1001", "join", meeting, new JsonObject());
        server.voipAs("u1002", "leave", meeting, new JsonObject());
        // The chat is opened only after all five messages and the call record exist, so every row
        // below is found in this one session.
        openChatWithBrian();

        View gifRow = chatRow(m -> m instanceof ImageChatMessage);
        assertSame(LeftGifChatItemView.class, gifRow.getClass());
        // The visible GIF tag is what separates this row from a still image row.
        assertEquals(View.VISIBLE, gifRow.findViewById(R.id.iv_tag_gif).getVisibility());
        gifRow.findViewById(R.id.chat_left_gif_content).performClick();
        Intent viewer = opened(ImageSwitchInChatActivity.class);
        // The viewer takes its messages from the static imageMessages list at the index passed as
        // image_count; a missing extra gives -1, and get(-1) throws.
        assertTrue(ImageSwitchInChatActivity.imageMessages.get(viewer.getIntExtra("image_count", -1)) instanceof ImageChatMessage);

        View linkRow = chatRow(share(BusinessCardMessage.ShareType.Link));
        assertSame(LeftLinkShareChatItemView.class, linkRow.getClass());
        assertEquals("Berth plan", text(linkRow, R.id.chat_left_link_title));
        linkRow.findViewById(R.id.chat_left_link_content).performClick();
        assertEquals("http://news.local/berths", openedUrl());

        View inviteRow = chatRow(share(BusinessCardMessage.ShareType.OrgInviteBody));
        assertSame(LeftOrgInviteShareChatItemView.class, inviteRow.getClass());
        assertEquals("Join Harbor Logistics", text(inviteRow, R.id.chat_left_link_title));
        // An org invite opens the same web view screen as a plain link, loaded with the invite
        // URL.
        inviteRow.findViewById(R.id.chat_left_link_content).performClick();
        assertEquals(join, openedUrl());

        View videoRow = chatRow(m -> m instanceof MicroVideoChatMessage);
        assertSame(LeftMicroVideoChatItemView.class, videoRow.getClass());
        videoRow.findViewById(R.id.chat_left_micro_video_content).performClick();
        viewer = opened(ImageSwitchInChatActivity.class);
        assertTrue(ImageSwitchInChatActivity.imageMessages.get(viewer.getIntExtra("image_count", -1)) instanceof MicroVideoChatMessage);

        View callRow = chatRow(m -> m instanceof ChatItemInfo);
        assertSame(LeftVoipChatItemView.class, callRow.getClass());
        // The call was answered and left at once, so its record shows a zero duration of 00:00.
        assertEquals("Call duration 00:00", text(callRow, R.id.chat_left_voip_content));
        callRow.findViewById(R.id.chat_left_voip_content).performClick();
        // A tap on the call record starts the call mode screen, which is checked by class alone.
        opened(VoipSelectModeActivity.class);
    }

    @Test
    public void aTypedLinkShowsItsPreviewWhichSendsItAsALink() throws Exception {
        openChatWithBrian();
        EditText input = chat.findViewById(R.id.chat_detail_input_text);
        // The preview lives in the chat layout and shows its message in its first child, a
        // TextView.
        PopLinkTranslatingView preview = chat.findViewById(R.id.view_pop_translating);

        // A link that no page answers: the preview says so, and a tap on it sends nothing.
        input.setText("see http://127.0.0.1:1/none");
        // Fetching this link fails, so the preview's first child ends up with the failure text.
        waitFor(() -> "The link can't be read".equals(((TextView) preview.getChildAt(0)).getText().toString()));
        // The newest id before the tap; an equal id after it shows that the tap sent nothing.
        String before = server.lastMessageId();
        preview.performClick();
        assertEquals(before, server.lastMessageId());

        // Clearing the input hides the preview without any wait.
        input.setText("");
        assertTrue(!preview.isShowing());
        String url = server.url() + "agreement.html";
        input.setText("the terms: " + url);
        // A page the test server serves can be read, so the preview offers to send the link.
        waitFor(() -> ((TextView) preview.getChildAt(0)).getText().toString().startsWith("Tap to send the link: "));
        preview.performClick();
        // Returns the server's newest message once it is a Share; any other body type keeps the
        // wait going.
        JsonObject sent = waitFor(() -> "Share".equals(server.lastMessage().get("body_type").getAsString()) ? server.lastMessage() : null);
        assertEquals("Link", sent.get("shareType").getAsString());
        assertEquals(url, sent.getAsJsonObject("article").get("url").getAsString());
        // Sending the link empties the input, and the empty input hides the preview.
        assertEquals("", input.getText().toString());
        assertTrue(!preview.isShowing());

        // The logged-in user sent this link, so it appears as a right-hand row, which opens the
        // same URL in the web view.
        View row = chatRow(share(BusinessCardMessage.ShareType.Link));
        assertSame(RightLinkShareChatItemView.class, row.getClass());
        row.findViewById(R.id.chat_right_link_content).performClick();
        assertEquals(url, openedUrl());
    }
}
