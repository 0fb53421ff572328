/*
 * Sends a click to the static LoginFragment.onLoginClickEight, with the fragment bound by create
 * and the clicked view. The click and its view are first reported to the Cloudwise
 * MobileDispatcher monitor.
 */
package com.selnotro.atwork.modules.login.account;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class LoginClickEight implements View.OnClickListener {
    private final LoginFragment owner;

    private LoginClickEight(LoginFragment owner) {
        this.owner = owner;
    }

    public static View.OnClickListener create(LoginFragment fragment) {
        return new LoginClickEight(fragment);
    }

    @Override
    public void onClick(View view) {
        // The report gives a LoginFragment class entry, onClick and the onClick JVM descriptor.
        // Sending it first records the click even if the handler throws.
        List<Object> userTrack = new ArrayList<>();
        userTrack.add(view);
        MobileDispatcher.monitorListener(userTrack,
                "com/selnotro/atwork/modules/login/fragment/LoginFragment$$Lambda$9", "onClick",
                "onClick(Landroid/view/View;)V");
        LoginFragment.onLoginClickEight(owner, view);
    }
}
