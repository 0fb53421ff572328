package com.selnotro.atwork.support;

import android.support.v7.app.AppCompatActivity;

import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.infrastructure.manager.DropboxStore;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.LockFlags;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.modules.gesturecode.activity.GestureCodeLockActivity;
import com.selnotro.atwork.modules.login.util.LoginHelper;

/**
 * Base of the app's activities. A screen that needs a user sends a logged-out user to login, and
 * shows the gesture lock first while the app is locked. The app locks when it leaves the
 * foreground with the lock on.
 */
public abstract class AtworkBaseActivity extends AppCompatActivity {

    /**
     * Whether the screen needs a logged-in user; the login screens turn it off.
     */
    protected boolean checkLoginStatus = true;

    @Override
    protected void onStart() {
        super.onStart();
        AtworkApplication.sApp.startedActivities++;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (checkLoginStatus && !LoginUserInfo.getInstance().isLogin(this)) {
            LoginHelper.start(this);
            finish();
        } else if (checkLoginStatus && LockFlags.locked && DropboxStore.getInstance().isGestureCodeEnabled(this)) {
            startActivity(GestureCodeLockActivity.getIntent(this, null, 0));
        }
    }

    /** Leaves the screen; with the animation, the previous screen slides back in. */
    public void closeActivity(boolean withAnimation) {
        finish();
        if (!withAnimation) {
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (0 == --AtworkApplication.sApp.startedActivities && !isChangingConfigurations()
                && DropboxStore.getInstance().isGestureCodeEnabled(this)) {
            LockFlags.locked = true;
            UserManager.getInstance().mLastCodeLockTime = System.currentTimeMillis();
            DropboxStore.getInstance().setLockTime(this, UserManager.getInstance().mLastCodeLockTime);
        }
    }
}
