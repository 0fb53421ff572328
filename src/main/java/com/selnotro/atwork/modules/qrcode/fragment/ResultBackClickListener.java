/*
 * Click listener for the result screen's back button. Each click is first reported to
 * MobileDispatcher.monitorListener with the clicked view and a fixed listener descriptor. It is
 * then forwarded to ScanResultFragment.onBackPressed, which finishes the hosting activity.
 */
package com.selnotro.atwork.modules.qrcode.fragment;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class ResultBackClickListener implements View.OnClickListener {

    private final ScanResultFragment fragment;

    private ResultBackClickListener(final ScanResultFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The constructor is private, so this factory is the only way to build one, typed as
     * View.OnClickListener.
     */
    public static View.OnClickListener create(final ScanResultFragment fragment) {
        return new ResultBackClickListener(fragment);
    }

    @Override
    public void onClick(final View v) {
        final List<Object> argvs = new ArrayList<>();
        argvs.add(v);
        MobileDispatcher.monitorListener(argvs, "com/selnotro/atwork/modules/qrcode/fragment/ScanResultFragment$$Lambda$1", "onClick", "onClick(Landroid/view/View;)V");
        this.fragment.onBackPressed();
    }
}
