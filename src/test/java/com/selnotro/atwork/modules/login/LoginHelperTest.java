/*
 * Checks where the app's start lands for each login state. After a completed account login, the
 * start goes past the ad straight to a main screen that stays open. A main screen launched while
 * logged out finishes itself and starts the login screen. With the default-login setting on and
 * the saved login cleared, the start shows the full login screen instead of quick login.
 */
package com.selnotro.atwork.modules.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.selnotro.atwork.Start;

import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.infrastructure.config.AppConfig;
import com.selnotro.atwork.modules.login.activity.LoginActivity;
import com.selnotro.atwork.modules.main.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginHelperTest extends LoginTestBase {

    @Test
    public void loggedInStartSkipsLogin() throws Exception {
        logInOnScreen("daniel", "Crane9lift");
        // The login above is complete, so the start has no reason to send the user to any login
        // screen.
        Activity main = Start.launchPastAd();
        assertEquals(MainActivity.class, main.getClass());
        // A main screen that is not finishing did not bounce the user back to login.
        assertFalse(main.isFinishing());
    }

    @Test
    public void loggedOutMainGoesToLogin() throws Exception {
        MainActivity main = launch(MainActivity.class, new Intent(app, MainActivity.class));
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void defaultLoginSettingSkipsQuickLogin() throws Exception {
        logInOnScreen("daniel", "Crane9lift");
        // Clearing the login data after a real login is what would normally lead the start to
        // offer quick login, so this test checks that the setting overrides it.
        AtworkApplication.clearLoginData();
        AppConfig.useDefaultLogin = true;
        try {
            assertEquals(LoginActivity.class, Start.launchPastAd().getClass());
        } finally {
            // The static setting is turned off again in finally, so a failed assertion does not
            // leave it on for tests that run afterwards.
            AppConfig.useDefaultLogin = false;
        }
    }
}
