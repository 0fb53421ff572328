/*
 * Robolectric tests that drive the gesture-code screens: setting a code, changing it, switching it
 * off, unlocking at start or on return to the foreground, and the login-password fallback. Each
 * test starts logged in through the @Before method, and setCode writes a stored code directly when
 * a test needs one. draw feeds finger touches into the 3x3 pattern view, and clickRow lets the
 * main looper lay out the list before clicking. Results of screens started for a result are handed
 * back with receiveResult, and the outcome is read from DropboxStore, LockFlags and the screens'
 * tips.
 */
package com.selnotro.atwork.modules.gesturecode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.R;
import com.selnotro.atwork.Start;
import com.selnotro.atwork.infrastructure.config.AppConfig;
import com.selnotro.atwork.infrastructure.manager.DropboxStore;
import com.selnotro.atwork.infrastructure.model.domain.SwitchState;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.LockFlags;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.modules.gesturecode.activity.GestureCodeInputActivity;
import com.selnotro.atwork.modules.gesturecode.activity.GestureCodeLockActivity;
import com.selnotro.atwork.modules.gesturecode.activity.GestureCodeManagerActivity;
import com.selnotro.atwork.modules.login.LoginTestBase;
import com.selnotro.atwork.modules.login.activity.LoginWithAccountActivity;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.takwolf.android.lock9.Lock9View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GestureCodeTest extends LoginTestBase {

    /**
     * The stored code is the drawn node numbers in order, so drawing 1, 4, 7, 8, 9 gives "14789",
     * and drawing 3, 5, 7, 8 gives "3578" as checked in the change test.
     */
    private static final String CODE = "14789";

    /**
     * The static flags outlive a single test in the same process, so each test resets them before
     * it logs in.
     */
    @Before
    public void logIn() throws Exception {
        // The app's in-memory state as a freshly started process has it.
        LockFlags.locked = false;
        // The two lock tests set this flag again themselves before starting the app.
        UserManager.getInstance().mIsInitOpenCodeLock = false;
        logInOnScreen("daniel", "Crane9lift");
    }

    @Test
    public void managerSetsCodeDrawnTwice() throws Exception {
        GestureCodeManagerActivity manager = launch(GestureCodeManagerActivity.class, GestureCodeManagerActivity.getIntent(app));
        ListView list = manager.findViewById(R.id.list);
        // With no code set the manager shows one row, which turns the code on. Once a code is set
        // it shows two, and row 1 changes the code.
        assertEquals(1, list.getAdapter().getCount());
        clickRow(list, 0);
        Intent request = nextStarted();
        assertEquals(GestureCodeInputActivity.class.getName(), request.getComponent().getClassName());

        Activity input = launch(GestureCodeInputActivity.class, request);
        // Three points are rejected outright. A five-point pattern is taken as the first entry. A
        // different second pattern is refused without finishing, and only repeating the first one
        // finishes with RESULT_OK.
        draw(input, 1, 2, 3);
        assertEquals(input.getString(R.string.at_least_4_points_wrong), text(input, R.id.tv_result_tip));
        draw(input, 1, 4, 7, 8, 9);
        assertEquals(input.getString(R.string.please_input_gesture_code_again), text(input, R.id.tv_result_tip));
        draw(input, 1, 2, 3, 6);
        assertEquals(input.getString(R.string.please_input_gesture_code_right), text(input, R.id.tv_result_tip));
        assertFalse(input.isFinishing());
        draw(input, 1, 4, 7, 8, 9);
        assertTrue(input.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(input).getResultCode());

        // Robolectric does not route the input screen's result back, so it is passed in here for
        // the manager to store the code and rebuild its list.
        shadowOf(manager).receiveResult(request, Activity.RESULT_OK, null);
        assertTrue(DropboxStore.getInstance().isGestureCodeEnabled(app));
        assertEquals(CODE, DropboxStore.getInstance().getGestureCode(app));
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void loginAsksToSetACodeWhenTheAppWantsOne() throws Exception {
        AtworkApplication.clearLoginData();
        // The finally block restores the static switch so that later tests do not inherit it.
        AppConfig.codeLockState = SwitchState.ENABLED;
        try {
            Intent next = quickLogInOnScreen("Crane9lift");
            assertEquals(GestureCodeInputActivity.class.getName(), next.getComponent().getClassName());
            Activity input = launch(GestureCodeInputActivity.class, next);
            assertEquals(View.VISIBLE, input.findViewById(R.id.title_bar_common_right_text).getVisibility());
            draw(input, 1, 4, 7, 8, 9);
            draw(input, 1, 4, 7, 8, 9);
            assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
            assertTrue(DropboxStore.getInstance().isGestureCodeEnabled(app));
        } finally {
            AppConfig.codeLockState = SwitchState.DISABLED;
        }
    }

    @Test
    public void backOnTheSetUpAfterLoginLogsOut() throws Exception {
        Activity input = launch(GestureCodeInputActivity.class, GestureCodeInputActivity.getIntent(app, 2));
        input.onBackPressed();
        // The back press posts its dialog to the main looper, so the looper is idled before the
        // latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(LoginWithAccountActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(LoginUserInfo.getInstance().isLogin(app));
    }

    @Test
    public void changeAsksForTheOldGestureThenSetsANewOne() throws Exception {
        setCode();
        GestureCodeManagerActivity manager = launch(GestureCodeManagerActivity.class, GestureCodeManagerActivity.getIntent(app));
        // Row 1 exists only because setCode enabled a code. The lock screen asks for the old
        // pattern before the input screen opens.
        clickRow(manager.findViewById(R.id.list), 1);
        Activity lock = launch(GestureCodeLockActivity.class, nextStarted());
        assertEquals(lock.getString(R.string.please_input_old_gesture_code), text(lock, R.id.tv_tip_input_sth));
        draw(lock, 1, 4, 7, 8, 9);

        Activity input = launch(GestureCodeInputActivity.class, nextStarted());
        draw(input, 3, 5, 7, 8);
        draw(input, 3, 5, 7, 8);
        assertEquals("3578", DropboxStore.getInstance().getGestureCode(app));
    }

    @Test
    public void lockedStartTakesOnlyTheRightGesture() throws Exception {
        setCode();
        // Clearing this flag before the start makes the launch go to the lock screen rather than
        // straight to the main screen.
        UserManager.getInstance().mIsInitOpenCodeLock = false;
        Activity lock = Start.launchPastAd();
        assertEquals(GestureCodeLockActivity.class, lock.getClass());

        draw(lock, 1, 2, 3, 6);
        assertEquals(lock.getString(R.string.input_gesture_coed_wrong), text(lock, R.id.tv_result_tip));
        assertFalse(lock.isFinishing());
        draw(lock, 1, 4, 7, 8, 9);
        assertTrue(lock.isFinishing());
        // A correct pattern clears the global lock flag, which is what keeps the main screen from
        // being covered again below.
        assertFalse(LockFlags.locked);

        // The main screen under it now stays.
        launch(MainActivity.class, new Intent(app, MainActivity.class));
        // No activity is queued, so the main screen did not start another lock screen while
        // LockFlags.locked is false.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void leavingTheForegroundLocks() throws Exception {
        setCode();
        // With this flag set, the set-up main screen starts nothing. The lock appears only after
        // the app leaves the foreground.
        UserManager.getInstance().mIsInitOpenCodeLock = true;
        // Robolectric does not stop the login screen that finished; only the main screen shows.
        ((AtworkApplication) app).startedActivities = 0;
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(shadowOf(app).getNextStartedActivity());

        // The stop takes the started-activity count to zero, which counts as leaving the
        // foreground. Coming back through restart and resume then starts the lock screen.
        main.pause().stop().restart().start().resume();
        assertEquals(GestureCodeLockActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void forgotGestureTakesTheLoginPassword() throws Exception {
        setCode();
        // The lock screen is opened in the locked state that a return to the foreground leaves
        // behind.
        LockFlags.locked = true;
        Activity lock = launch(GestureCodeLockActivity.class, GestureCodeLockActivity.getIntent(app, null, 0));
        lock.findViewById(R.id.tv_login).performClick();
        assertEquals(View.VISIBLE, lock.findViewById(R.id.rl_login).getVisibility());

        type(lock, R.id.et_login_input, "Anchor5bay");
        lock.findViewById(R.id.tv_login_click).performClick();
        String wrong = lock.getString(R.string.input_login_pw_wrong);
        // The password check finishes asynchronously, so the test polls for the wrong-password tip
        // rather than reading it at once.
        waitFor(() -> wrong.equals(text(lock, R.id.tv_result_tip)));
        assertFalse(lock.isFinishing());

        type(lock, R.id.et_login_input, "Crane9lift");
        lock.findViewById(R.id.tv_login_click).performClick();
        // Finishing, and then the cleared flag, show that the login password unlocked the app in
        // place of the gesture.
        waitFor(lock::isFinishing);
        assertFalse(LockFlags.locked);
    }

    @Test
    public void switchOffAsksForTheGesture() throws Exception {
        setCode();
        GestureCodeManagerActivity manager = launch(GestureCodeManagerActivity.class, GestureCodeManagerActivity.getIntent(app));
        ListView list = manager.findViewById(R.id.list);
        clickRow(list, 0);
        Intent request = nextStarted();
        assertEquals(GestureCodeLockActivity.class.getName(), request.getComponent().getClassName());

        Activity lock = launch(GestureCodeLockActivity.class, request);
        draw(lock, 1, 4, 7, 8, 9);
        // Drawing the stored pattern only returns RESULT_OK. The code is turned off once the
        // manager gets that result.
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());

        shadowOf(manager).receiveResult(request, Activity.RESULT_OK, null);
        assertFalse(DropboxStore.getInstance().isGestureCodeEnabled(app));
        // With the code off, the list drops back to the single switch row.
        assertEquals(1, list.getAdapter().getCount());
    }

    private void setCode() {
        DropboxStore.getInstance().saveGestureCode(app, CODE);
        DropboxStore.getInstance().setGestureCodeEnabled(app, true);
    }

    private static void clickRow(ListView list, int position) {
        // Rows exist as children only after the looper runs a layout pass, and getChildAt returns
        // null before that.
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(position).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Draws the pattern through nodes 1-9 with a finger, as the user would. */
    private static void draw(Activity activity, int... nodes) {
        // The view must be laid out first, or its width and height are zero and every touch lands
        // at the origin.
        shadowOf(Looper.getMainLooper()).idle();
        Lock9View view = activity.findViewById(R.id.lock_9_view);
        long time = SystemClock.uptimeMillis();
        float x = 0;
        float y = 0;
        for (int i = 0; i < nodes.length; i++) {
            // The nodes are numbered row by row. For node 5, the column is 4 % 3 = 1 and the row
            // is 4 / 3 = 1, so the touch lands at 1.5/3 of the width and height, the centre. Node
            // 9 lands at 2.5/3 of each.
            x = ((nodes[i] - 1) % 3 + 0.5f) * view.getWidth() / 3f;
            y = ((nodes[i] - 1) / 3 + 0.5f) * view.getHeight() / 3f;
            // The first node is a down event and each later node a move, all with the same
            // timestamp, which traces the path through the nodes in order.
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, 0 == i ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // Lifting the finger at the last node ends the gesture, and this is what makes the view
        // report the pattern.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
    }
}
