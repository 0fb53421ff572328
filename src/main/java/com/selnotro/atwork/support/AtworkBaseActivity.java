package com.selnotro.atwork.support;

import android.support.v7.app.AppCompatActivity;

import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.modules.login.util.LoginHelper;

/**
 * Base of the app's activities. A screen that needs a user sends a logged-out user to login.
 */
public abstract class AtworkBaseActivity extends AppCompatActivity {

    /**
     * Whether the screen needs a logged-in user; the login screens turn it off.
     */
    protected boolean checkLoginStatus = true;

    @Override
    protected void onResume() {
        super.onResume();
        if (checkLoginStatus && !LoginUserInfo.getInstance().isLogin(this)) {
            LoginHelper.start(this);
            finish();
        }
    }
}
