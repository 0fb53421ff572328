/*
 * Sends a tap on the agreement screen's back button to LoginSignAgreementFragment.onBackClick.
 * Before that, it reports the tap to the Cloudwise MobileDispatcher monitor. The static factory
 * binds one fragment instance, and every later click goes to that instance.
 */
package com.selnotro.atwork.modules.login.account;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class AgreementBackClickListener implements View.OnClickListener {
    private final LoginSignAgreementFragment owner;

    private AgreementBackClickListener(LoginSignAgreementFragment owner) {
        this.owner = owner;
    }

    public static View.OnClickListener create(LoginSignAgreementFragment fragment) {
        return new AgreementBackClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        // The monitor receives the callback's arguments in call order, here only the view. It is
        // called before the fragment handler, so the tap is reported even if the handler throws.
        List<Object> userTrack = new ArrayList<>();
        userTrack.add(view);
        MobileDispatcher.monitorListener(userTrack,
                "com/selnotro/atwork/modules/login/fragment/LoginSignAgreementFragment$$Lambda$2", "onClick",
                "onClick(Landroid/view/View;)V");
        LoginSignAgreementFragment.onBackClick(owner, view);
    }
}
