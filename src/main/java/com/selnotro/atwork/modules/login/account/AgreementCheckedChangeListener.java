/*
 * Passes changes in the agreement check box's state to
 * LoginSignAgreementFragment.onSelectCheckedChanged. That handler stores the new state and
 * recolours the next button. Each change is first reported to the Cloudwise MobileDispatcher
 * monitor.
 */
package com.selnotro.atwork.modules.login.account;

import android.widget.CompoundButton;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class AgreementCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    private final LoginSignAgreementFragment owner;

    private AgreementCheckedChangeListener(LoginSignAgreementFragment owner) {
        this.owner = owner;
    }

    public static CompoundButton.OnCheckedChangeListener create(LoginSignAgreementFragment fragment) {
        return new AgreementCheckedChangeListener(fragment);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Arguments go to the monitor in callback order: first the button, then isChecked boxed to
        // a Boolean. This matches the (CompoundButton, boolean) descriptor reported with them.
        List<Object> userTrack = new ArrayList<>();
        userTrack.add(button);
        userTrack.add(isChecked);
        MobileDispatcher.monitorListener(userTrack,
                "com/selnotro/atwork/modules/login/fragment/LoginSignAgreementFragment$$Lambda$1", "onCheckedChanged",
                "onCheckedChanged(Landroid/widget/CompoundButton;Z)V");
        LoginSignAgreementFragment.onSelectCheckedChanged(owner, button, isChecked);
    }
}
