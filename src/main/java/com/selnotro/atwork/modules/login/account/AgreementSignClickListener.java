/*
 * Sends taps on the sign-agreement row to LoginSignAgreementFragment.onSignLayoutClick, which
 * flips the check box, so the whole row acts as a toggle. The tap is reported to the Cloudwise
 * MobileDispatcher monitor first.
 */
package com.selnotro.atwork.modules.login.account;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class AgreementSignClickListener implements View.OnClickListener {
    private final LoginSignAgreementFragment owner;

    private AgreementSignClickListener(LoginSignAgreementFragment owner) {
        this.owner = owner;
    }

    public static View.OnClickListener create(LoginSignAgreementFragment fragment) {
        return new AgreementSignClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        // Flipping the box always changes its state, so it also fires the check-change listener.
        // One row tap therefore gives two monitor reports: this click and the checked change.
        List<Object> userTrack = new ArrayList<>();
        userTrack.add(view);
        MobileDispatcher.monitorListener(userTrack,
                "com/selnotro/atwork/modules/login/fragment/LoginSignAgreementFragment$$Lambda$4", "onClick",
                "onClick(Landroid/view/View;)V");
        LoginSignAgreementFragment.onSignLayoutClick(owner, view);
    }
}
