package com.selnotro.atwork.modules.aboutatwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.Start;
import com.selnotro.atwork.modules.aboutme.MeTestBase;
import com.selnotro.atwork.modules.main.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AboutAtworkTest extends MeTestBase {

    private Activity openAbout() throws Exception {
        MainActivity main = openMeTab("emma", "Anchor5bay");
        Activity about = Start.open(clickRow(main, R.id.lv_about_me, main.getString(R.string.about)));
        assertEquals("AtWork 1.0", ((TextView) about.findViewById(R.id.tv_about_version)).getText().toString());
        return about;
    }

    @Test
    public void feedbackIsSentToTheServer() throws Exception {
        Activity about = openAbout();
        Activity feedback = Start.open(clickRow(about, R.id.lv_about_atwork, about.getString(R.string.feedback)));
        TextView send = feedback.findViewById(R.id.title_bar_common_right_text);
        assertFalse(send.isEnabled());
        type(feedback, R.id.feedback_edit, "Dark mode, please");
        assertEquals("17/1000", ((TextView) feedback.findViewById(R.id.feedback_number_tv)).getText().toString());
        send.performClick();
        waitFor(feedback::isFinishing);
        assertEquals(feedback.getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast());
        assertEquals("Dark mode, please", server.feedbacks().get(0).getAsJsonObject().get("content").getAsString());
    }

    @Test
    public void recommendToFriendsShowsTheShareLinkAsQrCode() throws Exception {
        Activity about = openAbout();
        Activity intro = Start.open(clickRow(about, R.id.lv_about_atwork, about.getString(R.string.intro_friends)));
        ImageView qr = intro.findViewById(R.id.iv_qrcode);
        assertNotNull(waitFor(qr::getDrawable));
    }

    /** The next screen started that is of the class named, passing over the others. */
    private static android.content.Intent started(Activity from, String simpleName) {
        android.content.Intent next = shadowOf(from).getNextStartedActivity();
        return null != next && null != next.getComponent() && next.getComponent().getClassName().endsWith("." + simpleName) ? next : null;
    }

    @Test
    public void theVersionFindsTheNewestReleaseAndInstallsIt() throws Exception {
        // FileProvider keeps the roots it read in a static map: an earlier test's data folder is no root here.
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        Activity about = openAbout();
        about.findViewById(R.id.tv_about_version).performClick();
        Activity upgrade = Start.open(waitFor(() -> started(about, "AppUpgradeActivity")));
        android.app.AlertDialog prompt = null;
        for (android.app.Dialog shown : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            prompt = shown instanceof android.app.AlertDialog ? (android.app.AlertDialog) shown : prompt;
        }
        assertEquals(about.getString(R.string.upgrade_new_version, "1.2"), shadowOf(prompt).getTitle().toString());
        assertEquals(about.getString(R.string.upgrade_later), prompt.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).getText().toString());

        prompt.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        android.content.Intent install = waitFor(() -> {
            android.content.Intent next = shadowOf(upgrade).getNextStartedActivity();
            return null != next && android.content.Intent.ACTION_VIEW.equals(next.getAction()) ? next : null;
        });
        assertEquals("application/vnd.android.package-archive", install.getType());
        java.io.File apk = new java.io.File(app.getFilesDir(), "users/u1005/apk/atwork-1.2.apk");
        assertEquals("release 1.2", new String(java.nio.file.Files.readAllBytes(apk.toPath())));
        assertTrue(upgrade.isFinishing());
    }
}
