/*
 * Hosts GroupScanAddFragment for a discussion whose join code was scanned. The scanned code info
 * arrives under `data_group_scan_info`.
 */
package com.selnotro.atwork.modules.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.selnotro.atwork.api.sdk.qrcode.responseModel.WorkplusQrCodeInfo;
import com.selnotro.atwork.modules.chat.detail.GroupScanAddFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

/**
 * The join screen of a discussion whose join code was scanned.
 */
public class DiscussionScanAddActivity extends SingleFragmentActivity {

    /**
     * The scanned QR info is stored under `data_group_scan_info` for the hosted fragment.
     */
    public static Intent newIntent(Activity activity, WorkplusQrCodeInfo info) {
        return new Intent(activity, DiscussionScanAddActivity.class).putExtra("data_group_scan_info", info);
    }

    @Override
    protected Fragment createFragment() {
        return new GroupScanAddFragment();
    }
}
