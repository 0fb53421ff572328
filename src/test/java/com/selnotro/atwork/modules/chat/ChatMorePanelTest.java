/*
 * Robolectric tests of the chat screen's "more" panel, where each entry is tapped by its visible
 * label and the Intent or dialog it starts is checked. tapEntry opens the panel, lets the main
 * looper run, then searches every page of the panel's ViewPager for a TextView with that label and
 * clicks its parent, so an entry is found on whichever page it sits. tap pairs that with the next
 * started Intent, and screenOf and urlOf read which screen the Intent targets and which page it
 * loads. Camera and audio permissions and the camera feature are granted up front for the entries
 * that use them.
 */
package com.selnotro.atwork.modules.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.Start;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.modules.app.model.WebViewControlAction;
import com.selnotro.atwork.modules.bing.activity.NewBingActivity;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.chat.detail.ChatDetailFragment;
import com.selnotro.atwork.modules.chat.manager.ChatSessionManager;
import com.selnotro.atwork.modules.dropbox.activity.SaveToDropboxActivity;
import com.selnotro.atwork.modules.file.activity.FileSelectActivity;
import com.selnotro.atwork.modules.group.activity.UserSelectActivity;
import com.selnotro.atwork.modules.image.activity.ImageSelectActivity;
import com.selnotro.atwork.modules.login.LoginTestBase;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.modules.voip.activity.VoipSelectModeActivity;
import com.selnotro.atwork.modules.wallet.activity.WalletBindMobileActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The chat's "more" panel: each of its entries leads to its screen. */
@RunWith(RobolectricTestRunner.class)
public class ChatMorePanelTest extends LoginTestBase {

    @Before
    public void forgetSessions() {
        // Empties the shared session manager so each test sees only the sessions its own server
        // messages create.
        ChatSessionManager.getInstance().clear();
    }

    @Test
    public void eachEntryOfTheMorePanelOpensItsScreen() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        server.postMessage("u1002", "u1001", "User", "Dock 4 is free");
        // Opening the chat needs an existing session with u1002, which the message just posted
        // provides.
        ChatDetailActivity chat = openChat("u1002");

        assertEquals(ImageSelectActivity.class, screenOf(tap(chat, R.string.label_image_chat_pop)));
        // The camera entry starts the system capture action instead of an app screen, so its
        // action is compared rather than its component.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, tap(chat, R.string.label_camera_chat_pop).getAction());
        assertEquals(FileSelectActivity.class, screenOf(tap(chat, R.string.label_file_chat_pop)));
        assertEquals(UserSelectActivity.class, screenOf(tap(chat, R.string.label_personal_card_chat_pop)));
        assertEquals(VoipSelectModeActivity.class, screenOf(tap(chat, R.string.label_voip_meeting_chat_pop)));
        Intent meeting = tap(chat, R.string.start_meeting);
        assertEquals(WebViewActivity.class, screenOf(meeting));
        // In a one-to-one chat the meeting page is the server's meeting.html with no query.
        assertEquals(server.url() + "meeting.html", urlOf(meeting));
        assertEquals(SaveToDropboxActivity.class, screenOf(tap(chat, R.string.dropbox)));
        assertEquals(NewBingActivity.class, screenOf(tap(chat, R.string.message_bing)));
        // alice has bound no mobile: the red envelope asks for one first.
        assertEquals(WalletBindMobileActivity.class, screenOf(tap(chat, R.string.give_red_envelope)));
        // The short video records in a pop-up over the chat.
        tapEntry(chat, R.string.label_micro_video_chat_pop);
        // The short-video entry shows a dialog fragment instead of starting an activity, so the
        // test waits for its tag in the fragment manager.
        assertNotNull(waitFor(() -> chat.getSupportFragmentManager().findFragmentByTag("TEXT_POP_DIALOG")));
    }

    @Test
    public void aMeetingStartedInAGroupChatOpensTheServersMeetingPageOfThatChat() throws Exception {
        // Posting to g5001 with the type "Discussion" makes the session a group chat rather than a
        // one-to-one chat.
        server.postMessage("u1002", "g5001", "Discussion", "Meet at 3?");
        ChatDetailActivity chat = openChat("g5001");
        // The chat loads its discussion after it opens.
        waitFor(() -> null != ((ChatDetailFragment) chat.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer)).getSessionItem());
        Intent meeting = tap(chat, R.string.start_meeting);
        // In a group chat the page URL gains discussionId with the chat's id, unlike the plain URL
        // in a one-to-one chat.
        assertEquals(server.url() + "meeting.html?discussionId=g5001", urlOf(meeting));
        WebViewActivity page = launch(WebViewActivity.class, meeting);
        // The shadow WebView records the last URL handed to it, which must be the one from the
        // Intent.
        assertEquals(urlOf(meeting), shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        // Fetches that URL from the test server over HTTP and checks that the page served for this
        // discussion names its meeting.
        try (java.io.InputStream in = new java.net.URL(urlOf(meeting)).openStream()) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("Meeting: Q3 Shipping Plan"));
        }
    }

    /** Logs in as alice and opens her chat with that user or discussion. */
    private ChatDetailActivity openChat(String identifier) throws Exception {
        logInOnScreen("alice", "Harbor#2024");
        return openChat((MainActivity) Start.launchPastAd(), identifier);
    }

    private static String urlOf(Intent web) {
        // The page to load travels as a serialized WebViewControlAction extra; its mUrl field is
        // the address.
        return ((WebViewControlAction) web.getSerializableExtra(WebViewActivity.DATA_WEBVIEW_CONTROL_ACTION)).mUrl;
    }

    private static Class<?> screenOf(Intent intent) throws ClassNotFoundException {
        // Turns the target's class name into a Class so assertions compare classes; this throws
        // ClassNotFoundException if the name cannot be loaded.
        return Class.forName(intent.getComponent().getClassName());
    }

    /** Taps the entry and returns the Intent of the screen it started. */
    private Intent tap(FragmentActivity chat, int title) throws Exception {
        tapEntry(chat, title);
        // Must follow tapEntry, because nextStarted reads the Intent that the tap has just
        // started.
        return nextStarted();
    }

    /** Opens the panel and taps the entry of that title on whichever page holds it. */
    private void tapEntry(FragmentActivity chat, int title) {
        chat.findViewById(R.id.chat_detail_input_more).performClick();
        // Lets the main looper run 500 ms of posted work so the panel is shown and its pager has
        // an adapter before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ViewPager pager = chat.findViewById(R.id.vp_more);
        PagerAdapter pages = pager.getAdapter();
        View entry = null;
        // instantiateItem builds each page's view; the loop stops at the first page holding a
        // match.
        for (int i = 0; null == entry && i < pages.getCount(); i++) {
            entry = find((ViewGroup) pages.instantiateItem(pager, i), chat.getString(title));
        }
        // Uses the label as the failure message, so a missing entry is named in the report.
        assertNotNull(chat.getString(title), entry);
        ((View) entry.getParent()).performClick();
    }

    /**
     * Depth-first search that returns the first TextView whose text equals text by content, or
     * null when none in the tree matches.
     */
    private static View find(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                return child;
            }
            View found = child instanceof ViewGroup ? find((ViewGroup) child, text) : null;
            if (null != found) {
                return found;
            }
        }
        return null;
    }
}
