/*
 * Runs LoginFragment.runWithFlag for one fragment with a boolean fixed at creation. The call is
 * wrapped between Cloudwise MobileDispatcher thread start and end markers.
 */
package com.selnotro.atwork.modules.login.account;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

final class LoginFragmentRunnable implements Runnable {
    private final LoginFragment owner;
    /**
     * The flag is captured when the runnable is created and never changes, so a posted runnable
     * uses the value it was made with.
     */
    private final boolean flag;

    private LoginFragmentRunnable(LoginFragment owner, boolean flag) {
        this.owner = owner;
        this.flag = flag;
    }

    public static Runnable create(LoginFragment fragment, boolean flag) {
        return new LoginFragmentRunnable(fragment, flag);
    }

    @Override
    public void run() {
        MobileDispatcher.CloudwiseThreadStart();
        LoginFragment.runWithFlag(owner, flag);
        MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
    }
}
