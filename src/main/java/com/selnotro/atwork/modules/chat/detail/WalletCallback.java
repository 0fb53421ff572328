/*
 * Drives the red-envelope entry after WalletManager checks the mobile binding. A blocking loading
 * dialog covers the check. The result then opens either the red-envelope giving screen for this
 * session or the mobile binding screen, and the input panels are hidden shortly after.
 */
package com.selnotro.atwork.modules.chat.detail;

import android.content.Intent;
import android.os.Handler;

import com.selnotro.atwork.component.BlockingLoadingDialog;
import com.selnotro.atwork.infrastructure.model.SourceInfo;
import com.selnotro.atwork.modules.wallet.activity.GiveRedEnvelopeActivity;
import com.selnotro.atwork.modules.wallet.activity.WalletBindMobileActivity;
import com.selnotro.atwork.modules.wallet.manager.WalletManager;

class WalletCallback implements WalletManager.OnMobileBindCheckListener {

    final ChatMoreHandler handler;

    /**
     * Null until showLoading runs, so onResult may run with no dialog to dismiss.
     */
    BlockingLoadingDialog loadingDialog = null;

    WalletCallback(ChatMoreHandler h) {
        handler = h;
    }

    @Override
    public void onCheckStart() {
        loadingDialog = new BlockingLoadingDialog(handler.fragment.getActivity());
        loadingDialog.show();
    }

    @Override
    public void onResult(boolean isBind) {
        if (null != loadingDialog) {
            loadingDialog.dismiss();
        }
        if (isBind) {
            // A SourceInfo built from the current session is passed to the giving screen.
            final SourceInfo sourceInfo = SourceInfo.fromSession(handler.fragment.session);
            Intent intent = GiveRedEnvelopeActivity.newIntent(handler.fragment.getActivity(), sourceInfo);
            handler.fragment.startActivity(intent);
        } else {
            Intent intent = WalletBindMobileActivity.newIntent(handler.fragment.getActivity(), WalletBindMobileActivity.BindMobileSource.RED_ENVELOPE);
            handler.fragment.startActivity(intent);
        }
        // The panels are hidden 300 ms later on the UI thread, whichever screen was opened.
        new Handler().postDelayed(() -> handler.fragment.mActivity.runOnUiThread(
                () -> handler.fragment.hideInputPanels()), 300);
    }

}
