package com.selnotro.atwork.modules.login.account;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Click listener that first passes the clicked view to MobileDispatcher.monitorListener. It then
 * forwards the click to LoginSignAgreementFragment.onTipClick with the fragment given to
 * create.
 */
final class ClearUsernameListener implements View.OnClickListener {
    private final LoginSignAgreementFragment fragment;

    private ClearUsernameListener(LoginSignAgreementFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(LoginSignAgreementFragment fragment) {
        return new ClearUsernameListener(fragment);
    }

    @Override
    public void onClick(View view) {
        List<Object> list = new ArrayList<>();
        list.add(view);
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/login/fragment/LoginSignAgreementFragment$$Lambda$5", "onClick",
                "onClick(Landroid/view/View;)V");
		LoginSignAgreementFragment.onTipClick(fragment, view);
    }
}
