/*
 * Tests of a user's profile screen, reached from a starred contact in the contacts tab.
 * openProfile waits until the mobile number from the org record shows. Each test then drives one
 * action and checks the resulting intent, dialog, toast or stored state. The actions are
 * unstarring, messaging, dialling and texting, mailing, previewing the avatar, adding as a friend,
 * and inviting to an org. The avatar test first sets the avatar through the server's HTTP API as
 * the profiled user. The invite test then logs in as the invitee with openChatAs and checks the
 * card on both sides of the chat.
 */
package com.selnotro.atwork.modules.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.Start;
import com.selnotro.atwork.api.sdk.http.HttpClientHelper;
import com.selnotro.atwork.api.sdk.net.ApiResponse;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.modules.app.model.WebViewControlAction;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.chat.component.chat.LeftOrgInviteShareChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.RightLinkShareChatItemView;
import com.selnotro.atwork.modules.contact.activity.PersonalInfoActivity;
import com.selnotro.atwork.modules.contact.activity.UserAvatarPreviewActivity;
import com.selnotro.atwork.modules.contact.component.ContactInfoItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class PersonalInfoFragmentTest extends ContactTestBase {

    /** Opens the profile of a starred contact from the contacts tab, once his org records came. */
    private Activity openProfile(String name) throws Exception {
        openContactsTab("alice", "Harbor#2024");
        // Starred contacts arrive by their own request, so the row may be missing at first and is
        // polled for.
        waitFor(() -> null != row(name));
        // The click is given a fresh row view and its list position, so the list reports the right
        // item.
        list.performItemClick(row(name), position(name), 0);
        Intent intent = nextStarted();
        assertEquals(PersonalInfoActivity.class.getName(), intent.getComponent().getClassName());
        Activity profile = Start.open(intent);
        // The mobile number comes from the org record, so its appearance marks the profile as
        // fully loaded.
        waitFor(() -> Start.screen(profile).contains("+1 415 555 0103"));
        return profile;
    }

    @Test
    public void theProfileShowsTheUserAndHisOrgRecordAndUnstarsHim() throws Exception {
        Activity profile = openProfile("Chloe Bennett");
        assertEquals("Chloe Bennett", ((TextView) profile.findViewById(R.id.personal_info_account_name)).getText().toString());
        String screen = Start.screen(profile);
        // The screen text is the failure message, so a miss shows everything the profile
        // displayed.
        assertEquals(screen, true, screen.contains("Harbor Point Logistics") && screen.contains("Engineering/Mobile Developer")
                && screen.contains("chloe.bennett@harborpoint.example"));
        // The profile is starred, so this tap unstars it.
        profile.findViewById(R.id.personal_info_favor).performClick();
        waitFor(() -> "Removed from starred contacts".equals(ShadowToast.getTextOfLatestToast()));
        User chloe = new User();
        chloe.mUserId = "u1003";
        // A User carrying only the id is matched against the stored starred users, which relies on
        // User equality matching it by id.
        assertFalse(UserManager.getInstance().queryStarUsers(app).contains(chloe));
    }

    @Test
    public void sendMessageOpensTheChatWithTheUser() throws Exception {
        Activity profile = openProfile("Chloe Bennett");
        profile.findViewById(R.id.tv_sendMessage).performClick();
        Intent chat = nextStarted();
        assertEquals(ChatDetailActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("u1003", chat.getStringExtra(ChatDetailActivity.DATA_IDENTIFIER));
    }

    @Test
    public void tappingTheMobileNumberAsksAndThenDialsItAndItsSmsButtonWritesAText() throws Exception {
        Activity profile = openProfile("Chloe Bennett");
        ViewGroup page = profile.findViewById(R.id.personal_viewPager);
        // The value rows live inside the view pager, so the search starts there.
        View mobile = row(page, "+1 415 555 0103");
        mobile.performClick();
        // Tapping the number asks first; no dial intent is started until the dialog's positive
        // button is pressed.
        AlertDialog confirm = waitFor(() -> (AlertDialog) ShadowDialog.getLatestDialog());
        assertEquals("Call +1 415 555 0103?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+1 415 555 0103", dial.getData().toString());
        // The SMS button sits inside the same value row, and a tap on it skips the confirmation.
        mobile.findViewById(R.id.contact_info_item_sms).performClick();
        Intent sms = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:+1 415 555 0103", sms.getData().toString());
    }

    @Test
    public void tappingTheAvatarPreviewsItAndATapClosesThePreview() throws Exception {
        // Chloe has uploaded a picture (100 x 40) as her avatar.
        HttpClientHelper http = HttpClientHelper.getInstance();
        // A token for the profiled user is fetched with a password grant, so the upload and the
        // profile change act as that user.
        String token = ApiResponse.from(http.postHttp(server.url() + "v1/token",
                "{\"grant_type\":\"password\",\"client_id\":\"chloe\",\"client_secret\":\"Tide7wave\"}"))
                .result.getAsJsonObject().get("access_token").getAsString();
        // The captcha image's bytes serve as the avatar picture, Base64-encoded for the JSON body
        // of the upload.
        String picture = Base64.getEncoder().encodeToString(http.getHttp(server.url() + "v1/captcha?username=chloe").bytes);
        // The upload answers with a media id, which the profile update then references as the
        // avatar.
        String avatar = ApiResponse.from(http.postHttp(server.url() + "v1/medias?access_token=" + token, "{\"content\":\"" + picture + "\"}"))
                .result.getAsJsonObject().get("media_id").getAsString();
        // The profile is changed before it is opened, so the profile screen loads the new avatar.
        assertTrue(ApiResponse.from(HttpClientHelper.getInstance().postHttp(server.url() + "v1/users/u1003/profile?access_token=" + token,
                "{\"avatar\":\"" + avatar + "\"}")).isSuccess());
        Activity profile = openProfile("Chloe Bennett");
        profile.findViewById(R.id.personal_info_avatar).performClick();
        Intent intent = nextStarted();
        assertEquals(UserAvatarPreviewActivity.class.getName(), intent.getComponent().getClassName());
        Activity preview = Start.open(intent);
        ImageView image = preview.findViewById(R.id.image_preview_viewpager);
        // The picture itself shows, not the default photo.
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable && 40 == ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight());
        // A down and an up 50 ms apart at the same point make up a single tap on the preview.
        long now = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        // Advancing the looper one second runs any handling of the tap that was posted for later,
        // before the preview is checked for finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(preview.isFinishing());
    }

    @Test
    public void addFriendOpensTheAddFriendPageForTheUser() throws Exception {
        Activity profile = openProfile("Chloe Bennett");
        View more = profile.findViewById(R.id.title_bar_personal_more);
        // The "More" button shows only after the profile has loaded its options.
        waitFor(() -> View.VISIBLE == more.getVisibility());
        menuOption((FragmentActivity) profile, more, "Add as friend").performClick();
        Intent page = nextStarted();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        Activity web = Start.open(page);
        // The add-friend page is loaded in the web view with the user's id and his domain id as
        // query parameters.
        assertEquals(server.url() + "friends/add.html?user_id=u1003&domain_id=harborpoint",
                shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void inviteToMyOrgSendsTheInviteWhoseRowOpensTheJoinPageOnBothSides() throws Exception {
        FragmentActivity profile = (FragmentActivity) openProfile("Chloe Bennett");
        // Picking the invite option shows a second pop-up listing the user's orgs, and the org is
        // chosen from it.
        menuOption(profile, profile.findViewById(R.id.title_bar_personal_more), "Invite to my organization").performClick();
        waitFor(() -> shownOption(profile, "Harbor Point Logistics")).performClick();
        Intent chat = nextStarted();
        // Sending the invite starts the chat with the invited user.
        assertEquals("u1003", chat.getStringExtra(ChatDetailActivity.DATA_IDENTIFIER));
        // The join link names the org's code and the inviter's user id, which is the logged-in
        // user, u1001.
        String join = server.url() + "orgs/HPL001/join?inviter=u1001";

        View mine = cardRow(Start.open(chat));
        // The sender sees his own invite as a right-side link card.
        assertSame(RightLinkShareChatItemView.class, mine.getClass());
        assertEquals("Join Harbor Point Logistics", ((TextView) mine.findViewById(R.id.chat_right_link_title)).getText().toString());
        mine.findViewById(R.id.chat_right_link_content).performClick();
        assertEquals(join, urlOf(nextStarted()));
        // openChatAs logs the invitee in on the same device and opens his chat with the sender
        // from the chat tab.
        View received = cardRow(openChatAs("chloe", "Tide7wave", "u1001"));
        // The receiver sees the same invite as a left-side org-invite card, which carries the
        // inviter's name in its summary.
        assertSame(LeftOrgInviteShareChatItemView.class, received.getClass());
        assertEquals("Alice Morgan invites you to join Harbor Point Logistics",
                ((TextView) received.findViewById(R.id.chat_left_link_summary)).getText().toString());
        received.findViewById(R.id.chat_left_link_content).performClick();
        // Both sides open the same join URL.
        assertEquals(join, urlOf(nextStarted()));
    }

    /**
     * Asserts that the intent opens the web view screen, and returns the URL from the serialized
     * control action it carries.
     */
    private static String urlOf(Intent page) {
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        return ((WebViewControlAction) page.getSerializableExtra(WebViewActivity.DATA_WEBVIEW_CONTROL_ACTION)).mUrl;
    }

    @Test
    public void tappingTheEmailWritesAMail() throws Exception {
        Activity profile = openProfile("Chloe Bennett");
        // The email value row starts a mail intent, with no confirmation first.
        row(profile.findViewById(R.id.personal_viewPager), "chloe.bennett@harborpoint.example").performClick();
        Intent mail = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:chloe.bennett@harborpoint.example", mail.getData().toString());
    }

    /** The profile row showing the value. */
    private static View row(View view, String value) {
        if (view instanceof ContactInfoItemView && value.equals(((TextView) view.findViewById(R.id.contact_info_item_value)).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = row(((ViewGroup) view).getChildAt(i), value);
                if (null != found) {
                    return found;
                }
            }
        }
        return null;
    }
}
