/*
 * Covers the quick-login screen that the start offers a user who logged in before and whose login
 * data was cleared. The screen shows the remembered display name and logs in with only the
 * password, then opens the main screen. Its switch-account action hands over to the full login
 * screen, and back on that screen returns to quick login.
 */
package com.selnotro.atwork.modules.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.R;
import com.selnotro.atwork.Start;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.modules.login.activity.LoginActivity;
import com.selnotro.atwork.modules.login.activity.LoginWithAccountActivity;
import com.selnotro.atwork.modules.main.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginWithAccountFragmentTest extends LoginTestBase {

    /** Alice logged in once and logged out; the start offers her quick login. */
    private LoginWithAccountActivity openQuickLogin() throws Exception {
        // A full login remembers the account; clearing the login data then logs it out, so the
        // start lands on quick login and the cast holds.
        logInOnScreen("brian", "Dock42!go");
        AtworkApplication.clearLoginData();
        return (LoginWithAccountActivity) Start.launchPastAd();
    }

    @Test
    public void quickLoginAsRememberedUser() throws Exception {
        LoginWithAccountActivity activity = openQuickLogin();
        // The display name comes from the earlier login, since no new credentials have been given
        // on this screen.
        assertEquals("Brian Walsh", ((TextView) activity.findViewById(R.id.tv_user_name)).getText().toString());

        type(activity, R.id.et_password_input, "Dock42!go");
        activity.findViewById(R.id.login_button).performClick();

        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The login state is checked after main has started, so it reflects the finished quick
        // login.
        assertTrue(LoginUserInfo.getInstance().isLogin(app));
    }

    @Test
    public void switchAccountOpensLoginAndBackReturns() throws Exception {
        LoginWithAccountActivity activity = openQuickLogin();
        activity.findViewById(R.id.switch_account).performClick();
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The quick-login screen finishes when switching, so it is not left underneath the login
        // screen.
        assertTrue(activity.isFinishing());

        // The started intent is built into a real activity so that its own back handling can run.
        LoginActivity loginActivity = launch(LoginActivity.class, login);
        loginActivity.onBackPressed();
        // Back on the login screen reopens quick login rather than only closing.
        assertEquals(LoginWithAccountActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(loginActivity.isFinishing());
    }
}
