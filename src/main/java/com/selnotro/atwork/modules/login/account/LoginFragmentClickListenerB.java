/*
 * Click listener for one LoginFragment that reports every click to
 * MobileDispatcher.monitorListener and then passes the clicked view on to
 * LoginFragment.access$4400.
 */
package com.selnotro.atwork.modules.login.account;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

final class LoginFragmentClickListenerB implements View.OnClickListener {
    private final LoginFragment owner;
    private LoginFragmentClickListenerB(LoginFragment owner){
        this.owner = owner;
    }
    public final static View.OnClickListener create(LoginFragment owner){
        return new LoginFragmentClickListenerB(owner);
    }

    @Override
    public void onClick(View p1) {
        java.util.List<Object> list = new java.util.ArrayList<Object>(); list.add(p1);
        // Reporting comes before forwarding, so the click is recorded even if access$4400 throws.
        MobileDispatcher.monitorListener(list, "com/selnotro/atwork/modules/login/fragment/LoginFragment$$Lambda$11", "onClick", "onClick(Landroid/view/View;)V");
        LoginFragment.access$4400(owner, p1);
    }
}
