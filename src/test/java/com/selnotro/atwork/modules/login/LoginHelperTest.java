package com.selnotro.atwork.modules.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.infrastructure.config.AppConfig;
import com.selnotro.atwork.modules.login.activity.LoginActivity;
import com.selnotro.atwork.modules.login.util.LoginHelper;
import com.selnotro.atwork.modules.main.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginHelperTest extends LoginTestBase {

    @Test
    public void loggedInStartSkipsLogin() throws Exception {
        logInOnScreen("daniel", "Crane9lift");
        MainActivity main = launch(MainActivity.class, new Intent(app, MainActivity.class));
        assertFalse(main.isFinishing());

        LoginHelper.start(main);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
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
        AtworkApplication.clearLoginData();
        AppConfig.useDefaultLogin = true;
        try {
            launch(MainActivity.class, new Intent(app, MainActivity.class));
            assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        } finally {
            AppConfig.useDefaultLogin = false;
        }
    }
}
