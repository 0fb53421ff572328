/*
 * Robolectric tests of the me tab, each logged in as alice through openMeTab. The first test
 * checks the header name and the row count, and that the settings row starts the settings screen.
 * The second logs out from the settings and checks that the login screen starts and the session
 * ends. It then checks that the main screen finishes once it is handed the settings result.
 */
package com.selnotro.atwork.modules.aboutme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.modules.login.activity.LoginWithAccountActivity;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.modules.setting.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AboutMeFragmentTest extends MeTestBase {

    @Test
    public void meTabShowsTheUserAndItsRows() throws Exception {
        MainActivity main = openMeTab("alice", "Harbor#2024");
        assertEquals("Alice Morgan", ((TextView) main.findViewById(R.id.tv_about_me_name)).getText().toString());
        ListView list = main.findViewById(R.id.lv_about_me);
        // The wallet, no mail, my files; the org's VPN switch and routes, settings and about.
        waitFor(() -> 6 == list.getAdapter().getCount());
        // clickRow only peeks at the intent the row started, so its component can be read without
        // taking it off the queue.
        assertEquals(SettingActivity.class.getName(), clickRow(main, R.id.lv_about_me, main.getString(R.string.setting)).getComponent().getClassName());
    }

    @Test
    public void logoutFromTheSettingsGoesBackToLogin() throws Exception {
        MainActivity main = openMeTab("alice", "Harbor#2024");
        Activity setting = openSettings(main);
        setting.findViewById(R.id.setting_logout_tv).performClick();
        // Idling the main looper for 100 ms runs the work the logout posted, so the login screen
        // has started and the settings screen is finishing before the checks.
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);

        Intent next = shadowOf(setting).getNextStartedActivity();
        assertEquals(LoginWithAccountActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(LoginUserInfo.getInstance().isLogin(app));
        assertTrue(setting.isFinishing());

        // receiveResult finds the pending request by this intent, so it must equal the one the
        // main screen started for a result; the settings result code then reaches the main screen
        // as if the settings had closed.
        shadowOf(main).receiveResult(SettingActivity.getIntent(main), shadowOf(setting).getResultCode(), null);
        assertTrue(main.isFinishing());
    }
}
