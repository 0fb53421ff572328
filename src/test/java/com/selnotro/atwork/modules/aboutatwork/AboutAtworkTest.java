/*
 * Drives the about screen, reached from the me tab after a login, through feedback, the share QR
 * code, the org invite page with its org switch and share targets, and the upgrade. Every test
 * logs in through the base class helpers. Each screen is opened with Start.open from the intent a
 * click started, and waitFor is used wherever a result arrives later. The checks then read the
 * screens, the latest toast, the intents' extras and what the server received.
 */
package com.selnotro.atwork.modules.aboutatwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.Start;
import com.selnotro.atwork.api.sdk.AppServerConfig;
import com.selnotro.atwork.infrastructure.model.TreeItem;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.BusinessCardMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ChatArticle;
import com.selnotro.atwork.infrastructure.manager.DropboxStore;
import com.selnotro.atwork.modules.aboutatwork.activity.OrgInviteShareActivity;
import com.selnotro.atwork.modules.aboutme.MeTestBase;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.group.activity.UserSelectActivity;
import com.selnotro.atwork.modules.main.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AboutAtworkTest extends MeTestBase {

    /**
     * Uses the default test account for the tests that need no particular user.
     */
    private Activity openAbout() throws Exception {
        return openAbout("emma", "Anchor5bay");
    }

    private Activity openAbout(String username, String password) throws Exception {
        MainActivity main = openMeTab(username, password);
        Activity about = Start.open(clickRow(main, R.id.lv_about_me, main.getString(R.string.about)));
        // Every path into the about screen checks the version text first, so a test fails here if
        // the screen did not open.
        assertEquals("AtWork 1.0", ((TextView) about.findViewById(R.id.tv_about_version)).getText().toString());
        return about;
    }

    @Test
    public void feedbackIsSentToTheServer() throws Exception {
        Activity about = openAbout();
        Activity feedback = Start.open(clickRow(about, R.id.lv_about_atwork, about.getString(R.string.feedback)));
        TextView send = feedback.findViewById(R.id.title_bar_common_right_text);
        // The send button stays disabled while the text is empty. Typing 17 characters then shows
        // "17/1000", the count against the limit.
        assertFalse(send.isEnabled());
        type(feedback, R.id.feedback_edit, "Dark mode, please");
        assertEquals("17/1000", ((TextView) feedback.findViewById(R.id.feedback_number_tv)).getText().toString());
        send.performClick();
        // The screen finishes after the send returns, so the toast and the server's stored
        // feedback are checked only once it has finished.
        waitFor(feedback::isFinishing);
        assertEquals(feedback.getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast());
        assertEquals("Dark mode, please", server.feedbacks().get(0).getAsJsonObject().get("content").getAsString());
    }

    @Test
    public void recommendToFriendsShowsTheShareLinkAsQrCode() throws Exception {
        Activity about = openAbout();
        Activity intro = Start.open(clickRow(about, R.id.lv_about_atwork, about.getString(R.string.intro_friends)));
        ImageView qr = intro.findViewById(R.id.iv_qrcode);
        // The QR image arrives later, so waitFor polls until the image view holds a drawable.
        assertNotNull(waitFor(qr::getDrawable));
    }

    /** Opens the org invite page from the about screen, once it shows the user's current org. */
    private Activity openOrgInvite(String username, String password, String orgName) throws Exception {
        Activity about = openAbout(username, password);
        Intent intent = clickRow(about, R.id.lv_about_atwork, about.getString(R.string.invite_colleagues));
        assertEquals(OrgInviteShareActivity.class.getName(), intent.getComponent().getClassName());
        Activity invite = Start.open(intent);
        TextView org = invite.findViewById(R.id.tv_org_name);
        // The lambda returns null to keep waiting until the shown org name matches the one
        // expected.
        waitFor(() -> orgName.contentEquals(org.getText()) ? org : null);
        return invite;
    }

    @Test
    public void aMemberOfTwoOrgsSwitchesOrgAndInvitesByItsQrCode() throws Exception {
        Activity invite = openOrgInvite("emma", "Anchor5bay", "Harbor Point Logistics");
        View switchOrg = invite.findViewById(R.id.tv_switch);
        // The switch link may appear only after the page has loaded, so the test waits for it to
        // be visible.
        waitFor(() -> View.VISIBLE == switchOrg.getVisibility() ? switchOrg : null);
        switchOrg.performClick();
        AlertDialog orgs = waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog ? (AlertDialog) ShadowDialog.getLatestDialog() : null);
        assertEquals("Harbor Point Marine", orgs.getListView().getAdapter().getItem(1));
        // Passing the row view from the adapter to performItemClick makes the dialog's listener
        // pick the second org, at index 1. The page then shows that org and saves its code as the
        // current org.
        orgs.getListView().performItemClick(orgs.getListView().getAdapter().getView(1, null, orgs.getListView()), 1, 1);
        assertEquals("Harbor Point Marine", ((TextView) invite.findViewById(R.id.tv_org_name)).getText().toString());
        assertEquals("HPM002", DropboxStore.getInstance().getCurrentOrgCode(app));
        Intent page = clickRow(invite, R.id.lw_org_invite, invite.getString(R.string.org_qrcode_invite_member));
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        Activity web = Start.open(page);
        // The QR invite opens in the web view screen on the server's invite page for the current
        // org's code.
        assertEquals(server.url() + "v1/orgs/HPM002/invite-qrcode.html?app_name=AtWork",
                shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());

        // Without the server there is no invite link to share.
        AppServerConfig.getInstance().setApiUrl(app, "http://127.0.0.1:1/");
        // With the address changed, the request for the share link fails. waitFor returns once the
        // failure message is the latest toast.
        clickRow(invite, R.id.lw_org_invite, invite.getString(R.string.org_share_invite_member));
        waitFor(() -> invite.getString(R.string.get_org_qr_url_fail).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anInviteIsSentToTheChatTheUserPicks() throws Exception {
        Activity invite = openOrgInvite("alice", "Harbor#2024", "Harbor Point Logistics");
        clickRow(invite, R.id.lw_org_invite, invite.getString(R.string.org_share_invite_member));
        // Sharing opens a popup of targets together with a layer over the content, the content
        // frame's second child. Picking the first target hides both and starts the user picker.
        PopupWindow popup = waitFor(() -> shadowOf(app).getLatestPopupWindow());
        assertEquals(View.VISIBLE, ((FrameLayout) invite.findViewById(android.R.id.content)).getChildAt(1).getVisibility());
        GridView targets = popup.getContentView().findViewById(R.id.web_item_grid_view);
        targets.getAdapter().getView(0, null, targets).performClick();
        assertFalse(popup.isShowing());
        assertEquals(View.GONE, ((FrameLayout) invite.findViewById(android.R.id.content)).getChildAt(1).getVisibility());
        Intent pick = nextStarted();
        assertEquals(UserSelectActivity.class.getName(), pick.getComponent().getClassName());
        Activity picker = Start.open(pick);
        // Brian, found in the org's tree.
        ListView contacts = picker.findViewById(R.id.contact_list_view);
        // The org is a head row in the contacts list, clicked as a view. Inside the tree, each
        // name is a TreeItem picked by an item click: first the org, then the department, then the
        // member.
        tap(contacts, "Harbor Point Logistics", false);
        ListView tree = picker.findViewById(R.id.contact_tree_view);
        for (String name : new String[]{"Harbor Point Logistics", "Operations", "Brian Walsh"}) {
            tap(tree, name, true);
        }
        Intent chat = nextStarted();
        assertEquals(ChatDetailActivity.class.getName(), chat.getComponent().getClassName());
        // The picked member's id becomes the chat's identifier. The invite waits in the intent's
        // extra as a business card message whose article carries the org's join link with the
        // inviter's id.
        assertEquals("u1002", chat.getStringExtra(ChatDetailActivity.DATA_IDENTIFIER));
        ChatArticle article = ((BusinessCardMessage) ((List<?>) chat.getSerializableExtra("WAITING_FOR_SEND_MESSAGES")).get(0)).article;
        assertEquals("Join Harbor Point Logistics", article.title);
        assertEquals("Alice Morgan invites you to join Harbor Point Logistics", article.summary);
        assertEquals(server.url() + "orgs/HPL001/join?inviter=u1001", article.url);
        assertEquals("HPL001", article.mOrgCode);
    }

    /** Taps the row (a tree item, else a head) showing the name, once it shows. */
    private void tap(ListView list, String name, boolean item) throws InterruptedException {
        // waitFor polls until the lambda gives a position, because rows may load after the
        // previous tap.
        int position = waitFor(() -> {
            for (int i = 0; i < list.getCount(); i++) {
                // Tree rows match by a TreeItem's name field. Head rows match by any text in the
                // view built for that position.
                if (item ? list.getItemAtPosition(i) instanceof TreeItem && name.equals(((TreeItem) list.getItemAtPosition(i)).name)
                        : hasText(list.getAdapter().getView(i, null, list), name)) {
                    return i;
                }
            }
            return null;
        });
        // The row view is built again from the adapter rather than taken from the screen. Clicking
        // it runs the listeners the adapter set, and performItemClick runs the list's item
        // listener.
        View row = list.getAdapter().getView(position, null, list);
        if (item) {
            list.performItemClick(row, position, position);
        } else {
            row.performClick();
        }
        // Idling the main looper runs what the click posted before the next tap looks for its row.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next screen started that is of the class named, passing over the others. */
    private static android.content.Intent started(Activity from, String simpleName) {
        // getNextStartedActivity takes the intent off the queue, so each call uses up one intent.
        // An intent of another class is dropped and null is returned, and waitFor then asks again.
        android.content.Intent next = shadowOf(from).getNextStartedActivity();
        return null != next && null != next.getComponent() && next.getComponent().getClassName().endsWith("." + simpleName) ? next : null;
    }

    @Test
    public void theVersionFindsTheNewestReleaseAndInstallsIt() throws Exception {
        // FileProvider keeps the roots it read in a static map: an earlier test's data folder is no root here.
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        // Start.serve clears this same map; here it is cleared again just before the about screen
        // opens.
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        Activity about = openAbout();
        about.findViewById(R.id.tv_about_version).performClick();
        // Clicking the version may start other screens too; started passes over them until a class
        // name ends with ".AppUpgradeActivity".
        Activity upgrade = Start.open(waitFor(() -> started(about, "AppUpgradeActivity")));
        android.app.AlertDialog prompt = null;
        // The loop keeps the last AlertDialog among all shown dialogs as the upgrade prompt. Its
        // title names the newest release, 1.2, and its negative button is the "later" choice.
        for (android.app.Dialog shown : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            prompt = shown instanceof android.app.AlertDialog ? (android.app.AlertDialog) shown : prompt;
        }
        assertEquals(about.getString(R.string.upgrade_new_version, "1.2"), shadowOf(prompt).getTitle().toString());
        assertEquals(about.getString(R.string.upgrade_later), prompt.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).getText().toString());

        prompt.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming downloads the package, and the test waits for a view intent carrying the
        // package archive type that an installer handles.
        android.content.Intent install = waitFor(() -> {
            android.content.Intent next = shadowOf(upgrade).getNextStartedActivity();
            return null != next && android.content.Intent.ACTION_VIEW.equals(next.getAction()) ? next : null;
        });
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The download lands in the login user's folder under the app's files folder, and its
        // content is the release body the server sent.
        java.io.File apk = new java.io.File(app.getFilesDir(), "users/u1005/apk/atwork-1.2.apk");
        assertEquals("release 1.2", new String(java.nio.file.Files.readAllBytes(apk.toPath())));
        // Once the install has been started, the upgrade screen finishes.
        assertTrue(upgrade.isFinishing());
    }
}
