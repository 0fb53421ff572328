/*
 * Tests the login screen against the test server, using the helpers that LoginTestBase provides
 * for opening the screen, typing, waiting and reading started activities. One test logs in
 * successfully and checks the stored user, the organisation and the ad screen on the next start.
 * Another logs in with the server stopped. A third tests an empty password, which must be stopped
 * before any request. The last makes three wrong attempts, then reads the captcha the server
 * issued and logs in with it.
 */
package com.selnotro.atwork.modules.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.Start;
import com.selnotro.atwork.modules.ad.activity.StartAdActivity;
import com.selnotro.atwork.infrastructure.manager.DropboxStore;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.modules.login.activity.LoginActivity;
import com.selnotro.atwork.modules.main.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest extends LoginTestBase {

    @Test
    public void rightPasswordLandsOnMainAndKeepsUserAndOrg() throws Exception {
        // The username has surrounding spaces and a capital letter, yet the checks below expect
        // the stored name to be "alice".
        Intent next = logInOnScreen(" Alice ", "Harbor#2024");

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(LoginUserInfo.getInstance().isLogin(app));
        assertEquals("alice", LoginUserInfo.getInstance().getLoginUsername(app));
        assertEquals("Alice Morgan", UserManager.getInstance().queryUser("u1001").getShowName());
        // The organisation code is stored as part of the same login.
        assertEquals("HPL001", DropboxStore.getInstance().getCurrentOrgCode(app));
        // The org's boot page and ads came with the login: the next start shows them first.
        assertEquals(StartAdActivity.class, Start.launch().getClass());
    }

    @Test
    public void unreachableServerShowsNetworkError() throws Exception {
        LoginActivity activity = openLogin();
        // The server is stopped before the click, so the request cannot connect at all.
        server.stop();
        type(activity, R.id.et_login_username_EditText, "alice");
        type(activity, R.id.et_login_password, "Harbor#2024");
        activity.findViewById(R.id.login_login_button).performClick();

        // waitFor polls until a toast exists and returns its text.
        assertEquals(activity.getString(R.string.network_error), waitFor(ShadowToast::getTextOfLatestToast));
        assertFalse(LoginUserInfo.getInstance().isLogin(app));
    }

    @Test
    public void emptyPasswordIsRefusedBeforeAnyRequest() throws Exception {
        LoginActivity activity = openLogin();
        type(activity, R.id.et_login_username_EditText, "alice");
        activity.findViewById(R.id.login_login_button).performClick();

        // No progress dialog showed, no screen started and no toast appeared, so the empty
        // password never reached the server.
        assertTrue(null == ShadowDialog.getLatestDialog() || !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void captchaAfterThreeFailuresThenLoginWithIt() throws Exception {
        LoginActivity activity = openLogin();
        type(activity, R.id.et_login_username_EditText, "alice");
        for (int i = 0; i < 3; i++) {
            // Resetting the toasts means each round waits for its own error message, not the one
            // from the round before.
            ShadowToast.reset();
            type(activity, R.id.et_login_password, "wrong" + i);
            activity.findViewById(R.id.login_login_button).performClick();
            assertEquals("Wrong username or password", waitFor(ShadowToast::getTextOfLatestToast));
        }
        assertFalse(LoginUserInfo.getInstance().isLogin(app));
        View codeLayout = activity.findViewById(R.id.secure_code_layout);
        // Three failures alone do not show the captcha row. It appears only when the next attempt
        // is answered.
        assertEquals(View.GONE, codeLayout.getVisibility());

        // The right password alone is now refused; the captcha row appears with its image.
        type(activity, R.id.et_login_password, "Harbor#2024");
        activity.findViewById(R.id.login_login_button).performClick();
        waitFor(() -> View.VISIBLE == codeLayout.getVisibility());
        ImageView codeImage = activity.findViewById(R.id.iv_login_secure_code);
        waitFor(() -> codeImage.getDrawable() instanceof BitmapDrawable);
        // The test reads the code the server issued instead of decoding the image.
        String code = server.captchaFor("alice");
        assertNotNull(code);

        // With the row shown, an empty code is refused by the screen itself.
        activity.findViewById(R.id.login_login_button).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());

        type(activity, R.id.et_login_secure_code, code);
        activity.findViewById(R.id.login_login_button).performClick();
        // With the captcha filled in, the right password now leads to the main screen.
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
