/*
 * Click listener for a QrcodeScanFragment. Every click is reported to
 * MobileDispatcher.monitorListener with the clicked view and a fixed descriptor. It is then
 * handed, with the same view, to the fragment's onBackClick.
 */
package com.selnotro.atwork.modules.qrcode.fragment;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class ScanFragmentClickListener implements View.OnClickListener {

    private final QrcodeScanFragment scanFragment;

    private ScanFragmentClickListener(final QrcodeScanFragment scanFragment) {
        this.scanFragment = scanFragment;
    }

    /**
     * The constructor is private, so this factory is the only way to build one; the fragment
     * reference is kept for the listener's lifetime.
     */
    public static View.OnClickListener create(final QrcodeScanFragment scanFragment) {
        return new ScanFragmentClickListener(scanFragment);
    }

    @Override
    public void onClick(final View v) {
        final List<Object> argvs = new ArrayList<>();
        argvs.add(v);
        MobileDispatcher.monitorListener(argvs, "com/selnotro/atwork/modules/qrcode/fragment/QrcodeScanFragment$$Lambda$5", "onClick", "onClick(Landroid/view/View;)V");
        this.scanFragment.onBackClick(v);
    }
}
