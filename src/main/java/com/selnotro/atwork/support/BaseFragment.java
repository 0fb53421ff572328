package com.selnotro.atwork.support;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.permissions.PermissionManager;
import com.takwolf.android.lock9.Lock9View;

/**
 * Base of the app's fragments.
 */
public abstract class BaseFragment extends Fragment {

    public Activity mActivity;

    /**
     * Whether the screen needs a logged-in user; the login screens turn it off.
     */
    protected boolean checkLoginStatus = true;

    protected boolean mUseDefaultSetting = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    public void refreshView() {
    }

    /**
     * Returns true when the fragment has handled back itself.
     */
    protected boolean onBackPressed() {
        return false;
    }

    /**
     * Turns the screen's own login check on or off.
     */
    protected void setAutoLogin(boolean autoLogin) {
        checkLoginStatus = autoLogin;
    }

    /**
     * Draws a pattern view in the app's colour.
     */
    protected void setupLock9View(Lock9View lock9View) {
        lock9View.setLinkedColor(ContextCompat.getColor(mActivity, R.color.gesture_lock_linked));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    protected void toast(int resId) {
        toast(getString(resId));
    }

    protected void toast(String text) {
        if (null != mActivity) {
            Toast.makeText(mActivity, text, Toast.LENGTH_SHORT).show();
        }
    }

    /** A string of the resources, formatted with the arguments. */
    protected String getStrings(int resId, Object... formatArgs) {
        return getString(resId, formatArgs);
    }

    /** Opens a screen of this fragment's; the flag asks for no transition. */
    protected void launchActivity(android.content.Intent intent, boolean noAnimation) {
        startActivity(intent);
        if (noAnimation && null != getActivity()) {
            getActivity().overridePendingTransition(0, 0);
        }
    }

    /** An event about messages this screen may show; a screen that shows messages overrides it. */
    public void onEventReceived(com.selnotro.atwork.infrastructure.newmessage.post.event.EventPostMessage event) {
    }

    /** An event about the message shown: a recalled message's screen closes. */
    protected void handleEvent(Activity activity, com.selnotro.atwork.infrastructure.newmessage.post.event.EventPostMessage event) {
        if (event instanceof com.selnotro.atwork.infrastructure.newmessage.post.event.UndoEventMessage) {
            activity.finish();
        }
    }

    public void finish() {
        if (null != mActivity) {
            mActivity.finish();
        }
    }

    /** A fragment that holds apps (see the listener it extends). */
    public interface AppDataResetListener extends com.selnotro.atwork.support.listener.AppDataResetListener {
    }
}
