/*
 * Runnable holding only a LoginFragment; running it calls LoginFragment.access$5000 between
 * CloudwiseThreadStart and CloudwiseThreadEnd, so MobileDispatcher sees the start before the
 * fragment work and the end after it.
 */
package com.selnotro.atwork.modules.login.account;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

final class LoginFragmentRunnableA implements Runnable {
    private final LoginFragment owner;
    private LoginFragmentRunnableA(LoginFragment owner){
        this.owner = owner;
    }
    public final static Runnable create(LoginFragment owner){
        return new LoginFragmentRunnableA(owner);
    }

    @Override
    public void run() {
        MobileDispatcher.CloudwiseThreadStart();
        LoginFragment.access$5000(owner);
        MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
    }
}
