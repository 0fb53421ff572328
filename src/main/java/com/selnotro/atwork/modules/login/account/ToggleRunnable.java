/*
 * Runnable that carries a LoginFragment and a visible flag and, when run, passes both to
 * LoginFragment.access$3300, between MobileDispatcher thread start and end calls.
 */
package com.selnotro.atwork.modules.login.account;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

final class ToggleRunnable implements Runnable {
    private final LoginFragment owner;
    /**
     * Set once in the constructor, so a posted instance always delivers the flag it was created
     * with.
     */
    private final boolean visible;
    private ToggleRunnable(LoginFragment owner, boolean visible){
        this.owner = owner;
        this.visible = visible;
    }
    public final static Runnable create(LoginFragment owner, boolean visible){
        return new ToggleRunnable(owner, visible);
    }

    @Override
    public void run() {
        MobileDispatcher.CloudwiseThreadStart();
        LoginFragment.access$3300(owner, visible);
        MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
    }
}
