/*
 * Keyboard-change listener for KeyboardRelativeLayout that hands each height value to
 * LoginFragment.access$4800; unlike the IntCallback one, it implements the layout's own listener
 * interface.
 */
package com.selnotro.atwork.modules.login.account;

import com.selnotro.atwork.layout.KeyboardRelativeLayout;

final class LoginFragmentKeyboardListener implements KeyboardRelativeLayout.OnKeyboardChangeListener {
    private final LoginFragment owner;
    private LoginFragmentKeyboardListener(LoginFragment owner){
        this.owner = owner;
    }
    public final static KeyboardRelativeLayout.OnKeyboardChangeListener create(LoginFragment owner){
        return new LoginFragmentKeyboardListener(owner);
    }

    @Override
    public void onKeyboardHeightChanged(int p1) {
        LoginFragment.access$4800(owner, p1);
    }
}
