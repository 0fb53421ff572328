/*
 * Forwards every focus change, the view plus its new focus flag, unchanged to
 * LoginFragment.access$4600 for the LoginFragment captured by create.
 */
package com.selnotro.atwork.modules.login.account;

import android.view.View;

final class LoginFragmentFocusListenerB implements View.OnFocusChangeListener {
    private final LoginFragment owner;
    private LoginFragmentFocusListenerB(LoginFragment owner){
        this.owner = owner;
    }
    public final static View.OnFocusChangeListener create(LoginFragment owner){
        return new LoginFragmentFocusListenerB(owner);
    }

    @Override
    public void onFocusChange(View p1,boolean p2) {
        LoginFragment.access$4600(owner, p1, p2);
    }
}
