/*
 * Sends a click to the static LoginFragment.onLoginClickFour, with the fragment bound by create
 * and the clicked view. The click and its view are first reported to the Cloudwise
 * MobileDispatcher monitor.
 */
package com.selnotro.atwork.modules.login.account;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class LoginClickFour implements View.OnClickListener {
    private final LoginFragment owner;

    private LoginClickFour(LoginFragment owner) {
        this.owner = owner;
    }

    public static View.OnClickListener create(LoginFragment fragment) {
        return new LoginClickFour(fragment);
    }

    @Override
    public void onClick(View view) {
        // The report names a LoginFragment class entry, onClick and its JVM descriptor. Because it
        // is sent first, the click is recorded even if the handler throws.
        List<Object> userTrack = new ArrayList<>();
        userTrack.add(view);
        MobileDispatcher.monitorListener(userTrack,
                "com/selnotro/atwork/modules/login/fragment/LoginFragment$$Lambda$5", "onClick",
                "onClick(Landroid/view/View;)V");
        LoginFragment.onLoginClickFour(owner, view);
    }
}
