/*
 * Checks the first screen of a fresh start. Without a saved ad config the launcher lands on login.
 * With a boot image saved, the start ad shows first and hands over to login once its time has
 * passed. Each test starts its own server before it runs and stops it afterwards.
 */
package com.selnotro.atwork;

import android.app.Activity;

import com.selnotro.atwork.modules.ad.activity.StartAdActivity;
import com.selnotro.atwork.modules.login.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.time.Duration;

import server.ServerStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private ServerStandIn server;

    @Before
    public void startServer() throws IOException {
        server = Start.serve();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void freshStartShowsLogin() {
        Activity first = Start.launch();
        assertEquals(LoginActivity.class, first.getClass());
        assertTrue(Start.screen(first).contains(first.getString(R.string.login)));
    }

    @Test
    public void bootImageShowsTheAdThenLogin() {
        Start.configureBootImage();
        Activity first = Start.launch();
        assertEquals(StartAdActivity.class, first.getClass());
        // Three seconds on the main looper let the ad end and start login, and after() follows
        // that intent.
        assertEquals(LoginActivity.class, Start.after(first, Duration.ofSeconds(3)).getClass());
    }
}
