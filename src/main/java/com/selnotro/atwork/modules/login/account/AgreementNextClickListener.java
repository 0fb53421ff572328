/*
 * Sends taps on the title bar's next button to LoginSignAgreementFragment.onNextClick, which signs
 * only when the box is ticked. The tap is reported to the Cloudwise MobileDispatcher monitor
 * before the fragment handler runs.
 */
package com.selnotro.atwork.modules.login.account;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class AgreementNextClickListener implements View.OnClickListener {
    private final LoginSignAgreementFragment owner;

    private AgreementNextClickListener(LoginSignAgreementFragment owner) {
        this.owner = owner;
    }

    public static View.OnClickListener create(LoginSignAgreementFragment fragment) {
        return new AgreementNextClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        // Only the clicked view is recorded, matching the single-View onClick descriptor passed
        // with it.
        List<Object> userTrack = new ArrayList<>();
        userTrack.add(view);
        MobileDispatcher.monitorListener(userTrack,
                "com/selnotro/atwork/modules/login/fragment/LoginSignAgreementFragment$$Lambda$3", "onClick",
                "onClick(Landroid/view/View;)V");
        LoginSignAgreementFragment.onNextClick(owner, view);
    }
}
