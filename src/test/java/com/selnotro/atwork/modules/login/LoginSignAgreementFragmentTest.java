/*
 * Drives the agreement screen that appears when the account logging in still has an agreement to
 * sign. openAgreement logs in and checks that the agreement was started after the main screen. It
 * then builds the agreement activity from its intent and fires the web view's page-finished
 * callback by hand, so the screen treats its page as loaded. Each test then acts on that screen:
 * one signs and checks the stored flag and the next quick login, the other toggles the tip and
 * confirms a logout from the back dialog.
 */
package com.selnotro.atwork.modules.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.manager.DropboxStore;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.modules.login.activity.LoginSignAgreementActivity;
import com.selnotro.atwork.modules.login.activity.LoginWithAccountActivity;
import com.selnotro.atwork.modules.main.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginSignAgreementFragmentTest extends LoginTestBase {

    /**
     * Set only by openAgreement, so it stays null when a test fails before building the activity;
     * destroy checks for that.
     */
    private ActivityController<LoginSignAgreementActivity> controller;

    /** Chloe has an agreement pending: login opens the main screen with the agreement over it (started last). */
    private LoginSignAgreementActivity openAgreement() throws Exception {
        // logInOnScreen returns the first intent started after the login, which here is the
        // agreement.
        Intent agreement = logInOnScreen("chloe", "Tide7wave");
        assertEquals(LoginSignAgreementActivity.class.getName(), agreement.getComponent().getClassName());
        // The next started intent is the main screen, so the agreement was started after main and
        // sits on top of it.
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // setup() runs the activity through create, start and resume, so its views and web view
        // exist for the lookups below.
        controller = Robolectric.buildActivity(LoginSignAgreementActivity.class, agreement).setup();
        LoginSignAgreementActivity activity = controller.get();
        WebView webView = activity.findViewById(R.id.wv_agreement_content);
        // The agreement page is loaded from the test server's base URL, so its address is
        // predictable here.
        assertEquals(server.url() + "agreement.html", shadowOf(webView).getLastLoadedUrl());
        // Robolectric's web view loads nothing, so onPageFinished is called on the screen's own
        // client with the same URL to let it act as if loading ended.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, server.url() + "agreement.html");
        return activity;
    }

    @After
    public void destroy() {
        if (null != controller) {
            controller.destroy();
        }
    }

    @Test
    public void signAgreementThenMain() throws Exception {
        LoginSignAgreementActivity activity = openAgreement();
        // Tapping the title bar's right action before ticking the agreement row must leave the
        // screen open.
        activity.findViewById(R.id.title_bar_common_right_text).performClick();
        assertFalse(activity.isFinishing());

        // Ticking the row first lets the second tap go through; waitFor keeps running the main
        // looper until the screen finishes.
        activity.findViewById(R.id.rl_sign_agreement).performClick();
        activity.findViewById(R.id.title_bar_common_right_text).performClick();
        waitFor(activity::isFinishing);

        // After signing, the stored flag no longer asks for an agreement.
        assertFalse(DropboxStore.getInstance().isNeedSignAgreement(app));

        // The server no longer asks: the next login (the quick login the start offers) goes straight to main.
        AtworkApplication.clearLoginData();
        assertEquals(MainActivity.class.getName(), quickLogInOnScreen("Tide7wave").getComponent().getClassName());
        // Nothing else was started after main, so no agreement screen came up on this login.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void tipTogglesAndBackLogsOutAfterConfirm() throws Exception {
        LoginSignAgreementActivity activity = openAgreement();
        activity.findViewById(R.id.tv_agreement_tip).performClick();
        // Clicking the tip text ticks the checkbox as well.
        assertTrue(((CheckBox) activity.findViewById(R.id.cb_select)).isChecked());

        activity.onBackPressed();
        // Back does not close the screen directly; it shows a dialog, and only its positive button
        // goes on.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the confirmation posted before the checks below.
        shadowOf(getMainLooper()).idle();

        // Confirming logs the user out, opens the quick-login screen and closes the agreement
        // screen.
        assertFalse(LoginUserInfo.getInstance().isLogin(app));
        assertEquals(LoginWithAccountActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
