package com.selnotro.atwork.support;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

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

    public void finish() {
        if (null != mActivity) {
            mActivity.finish();
        }
    }
}
