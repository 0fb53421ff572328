/*
 * IntCallback that forwards every keyboard height it receives, unchanged, to
 * LoginFragment.access$4900 for the fragment passed to create; it does no filtering of its own.
 */
package com.selnotro.atwork.modules.login.account;

import com.selnotro.atwork.listener.IntCallback;

final class LoginFragmentHeightListener implements IntCallback {
    private final LoginFragment owner;
    private LoginFragmentHeightListener(LoginFragment owner){
        this.owner = owner;
    }
    public final static IntCallback create(LoginFragment owner){
        return new LoginFragmentHeightListener(owner);
    }

    @Override
    public void onKeyboardHeightChanged(int p1) {
        LoginFragment.access$4900(owner, p1);
    }
}
