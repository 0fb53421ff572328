/*
 * Focus listener that passes each focus change, meaning the view and whether it gained focus,
 * straight to LoginFragment.access$4500 for the fragment given to create.
 */
package com.selnotro.atwork.modules.login.account;

import android.view.View;

final class LoginFragmentFocusListenerA implements View.OnFocusChangeListener {
    private final LoginFragment owner;
    private LoginFragmentFocusListenerA(LoginFragment owner){
        this.owner = owner;
    }
    public final static View.OnFocusChangeListener create(LoginFragment owner){
        return new LoginFragmentFocusListenerA(owner);
    }

    @Override
    public void onFocusChange(View p1,boolean p2) {
        LoginFragment.access$4500(owner, p1, p2);
    }
}
