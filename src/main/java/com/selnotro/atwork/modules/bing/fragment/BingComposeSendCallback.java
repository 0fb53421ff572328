/*
 * Ends a send started by BingComposeFragment. On success it dismisses the dialog, queries the bing
 * count, opens BingListActivity with whether that count is above zero and finishes the fragment.
 * On failure it passes the error to ErrorHandler and dismisses the dialog.
 */
package com.selnotro.atwork.modules.bing.fragment;

import android.content.Intent;

import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.RequestCallback;
import com.selnotro.atwork.component.BlockingLoadingDialog;
import com.selnotro.atwork.manager.BingDataManager;
import com.selnotro.atwork.modules.bing.activity.BingListActivity;
import com.selnotro.atwork.utils.ErrorHandler;
import com.selnotro.atwork.utils.ToastUtils;

class BingComposeSendCallback implements RequestCallback {

    final BingComposeFragment fragment;
    final BlockingLoadingDialog loadingDialog;

    BingComposeSendCallback(BingComposeFragment fragment, BlockingLoadingDialog loadingDialog) {
        this.fragment = fragment;
        this.loadingDialog = loadingDialog;
    }

    @Override
    public void onSuccess() {
        ToastUtils.showToast(R.string.send_success);
        // The success toast shows even after the fragment is gone, but the dialog and navigation
        // are then skipped.
        if (! fragment.isAdded()) {
            return;
        }

        loadingDialog.dismiss();
        BingDataManager.getInstance().queryBingCount(count -> {
            Intent intent = BingListActivity.newIntent(fragment.getActivity(), count > 0);
            fragment.startActivity(intent);
            fragment.finish();
        });
    }

    @Override
    public void onFailure(int errorCode, String errorMsg) {
        ErrorHandler.handleError(errorCode, errorMsg);
        loadingDialog.dismiss();
    }
}
