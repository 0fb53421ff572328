package com.selnotro.atwork;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnotro.atwork.api.sdk.AppServerConfig;
import com.selnotro.atwork.modules.ad.activity.StartAdActivity;
import com.selnotro.atwork.modules.ad.manager.AdManager;
import com.selnotro.atwork.modules.ad.model.AdConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;

import server.ServerStandIn;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start under Robolectric (README: "Start"): the server stand-in, the launcher from
 * the manifest, then each screen it opens in turn. The tests use its helpers to drive the start.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static final String SEED = "stubs/server/seed.json";

    private ServerStandIn server;

    @Before
    public void startServer() throws IOException {
        server = serve();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Starts the server stand-in and points the app's server address at it. The file provider keeps
     * the folders of the first test that used it in a static cache; each test has its own folders,
     * and its own device, so no sessions of an earlier test stay in memory.
     */
    public static ServerStandIn serve() throws IOException {
        com.selnotro.atwork.modules.chat.manager.ChatSessionManager.getInstance().clear();
        try {
            java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        ServerStandIn server = ServerStandIn.start(SEED);
        AppServerConfig.getInstance().setApiUrl(RuntimeEnvironment.getApplication(), server.url());
        return server;
    }

    /** Launches the manifest's launcher activity and follows the screens it starts. */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        return follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Launches and lets the start ad, which the org's ad settings give after a login, run out. */
    public static Activity launchPastAd() {
        Activity first = launch();
        return first instanceof StartAdActivity ? after(first, Duration.ofSeconds(3)) : first;
    }

    /** Starts the activity of the intent and every activity it starts in turn; returns the last. */
    public static Activity follow(Intent intent) {
        Activity activity = null;
        while (null != intent) {
            activity = open(intent);
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return activity;
    }

    public static Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            shadowOf(getMainLooper()).idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets the given time pass on the main looper, then follows what the screen started. */
    public static Activity after(Activity activity, Duration time) {
        shadowOf(getMainLooper()).idleFor(time);
        Intent next = shadowOf(activity).getNextStartedActivity();
        return null == next ? activity : follow(next);
    }

    /** The screen's class and its visible texts (hints for empty fields), a line each. */
    public static String screen(Activity activity) {
        StringBuilder out = new StringBuilder(activity.getClass().getSimpleName()).append('\n');
        texts(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 || !(view instanceof EditText) ? text.getText() : text.getHint();
            if (null != shown && shown.length() > 0) {
                out.append("  ").append(shown).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }

    /** Saves an ad config holding a boot image, as the org's ad settings give it. */
    public static void configureBootImage() {
        AdConfig adConfig = new Gson().fromJson("{\"boot_settings\":{\"path\":\"/data/ad/boot.png\"}}", AdConfig.class);
        AdManager.getInstance().saveAdConfig(RuntimeEnvironment.getApplication(), adConfig);
    }

    @Test
    public void start() {
        if (Boolean.getBoolean("start.bootImage")) {
            configureBootImage();
        }
        Activity first = launch();
        System.out.println(screen(first));
        if (Boolean.getBoolean("start.bootImage")) {
            System.out.println(screen(after(first, Duration.ofSeconds(10))));
        }
    }
}
