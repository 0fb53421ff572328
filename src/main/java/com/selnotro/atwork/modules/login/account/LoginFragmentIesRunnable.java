/*
 * Runnable that binds a LoginFragment to one IesLoginInfo and, when run, passes both to
 * LoginFragment.access$5100, bracketed by MobileDispatcher thread start and end calls.
 */
package com.selnotro.atwork.modules.login.account;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;
import com.selnotro.atwork.infrastructure.model.IesLoginInfo;

final class LoginFragmentIesRunnable implements Runnable {
    private final LoginFragment owner;
    /**
     * Fixed at creation, so a posted instance uses the info captured then, not any later value.
     */
    private final IesLoginInfo loginInfo;
    private LoginFragmentIesRunnable(LoginFragment owner, IesLoginInfo loginInfo){
        this.owner = owner;
        this.loginInfo = loginInfo;
    }
    public final static Runnable create(LoginFragment owner, IesLoginInfo loginInfo){
        return new LoginFragmentIesRunnable(owner, loginInfo);
    }

    @Override
    public void run() {
        MobileDispatcher.CloudwiseThreadStart();
        LoginFragment.access$5100(owner, loginInfo);
        MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
    }
}
