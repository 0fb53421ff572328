package com.selnotro.atwork.modules.login;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.Start;
import com.selnotro.atwork.infrastructure.model.ChatSession;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.login.activity.LoginActivity;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.services.ImSocketService;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.Supplier;

import server.ServerStandIn;

/**
 * Starts the server stand-in for each test and points the app at it.
 */
public abstract class LoginTestBase {

    protected ServerStandIn server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        server = Start.serve();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Runs the main looper until the supplier gives a non-null, non-false value (background work
     * included), for up to about 20 s: a loaded machine answers slowly.
     */
    protected <T> T waitFor(Supplier<T> condition) throws InterruptedException {
        for (int i = 0; i < 2000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = condition.get();
            if (null != value && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** Waits as the app's poll comes round: the clock moves a poll's interval on each try (a poll's answer may come after one move). */
    protected <T> T waitForPoll(Supplier<T> condition) throws InterruptedException {
        return waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ImSocketService.POLL_INTERVAL));
            return condition.get();
        });
    }

    /** Opens the chat with that user or discussion from the main screen's chat tab, once its session shows. */
    protected ChatDetailActivity openChat(MainActivity main, String identifier) throws InterruptedException {
        main.selectTab("chat");
        ListView sessions = main.findViewById(R.id.lv_chat_list);
        int row = waitFor(() -> {
            for (int i = 0; i < sessions.getCount(); i++) {
                if (identifier.equals(((ChatSession) sessions.getAdapter().getItem(i)).identifier)) {
                    return i;
                }
            }
            return null;
        });
        sessions.performItemClick(sessions.getAdapter().getView(row, null, sessions), row, 0);
        return Robolectric.buildActivity(ChatDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    protected Intent nextStarted() throws InterruptedException {
        return waitFor(() -> shadowOf(app).getNextStartedActivity());
    }

    protected static <A extends Activity> A launch(Class<A> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected LoginActivity openLogin() throws InterruptedException {
        LoginActivity activity = (LoginActivity) Start.launch();
        waitFor(() -> null == org.robolectric.shadows.ShadowDialog.getLatestDialog()
                || !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        return activity;
    }

    protected static void type(Activity activity, int id, String text) {
        EditText input = activity.findViewById(id);
        assertNotNull(input);
        input.setText(text);
    }

    /** Logs in on the account and password screen and returns the first screen started after it. */
    protected Intent logInOnScreen(String username, String password) throws InterruptedException {
        LoginActivity activity = openLogin();
        type(activity, R.id.et_login_username_EditText, username);
        type(activity, R.id.et_login_password, password);
        activity.findViewById(R.id.login_login_button).performClick();
        return nextStarted();
    }

    /** Logs in with the password on the quick login screen that the start offers the remembered user. */
    protected Intent quickLogInOnScreen(String password) throws InterruptedException {
        Activity activity = Start.launchPastAd();
        type(activity, R.id.et_password_input, password);
        activity.findViewById(R.id.login_button).performClick();
        return nextStarted();
    }
}
