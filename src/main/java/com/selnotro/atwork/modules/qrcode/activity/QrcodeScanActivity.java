/*
 * Hosts the QR code scanner screen: createFragment supplies a new QrcodeScanFragment, which opens
 * the camera, scans and handles the result on its own.
 */
package com.selnotro.atwork.modules.qrcode.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.selnotro.atwork.modules.qrcode.fragment.QrcodeScanFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

/**
 * The QR code scanner.
 */
public class QrcodeScanActivity extends SingleFragmentActivity {

    public static Intent newIntent(Context context) {
        return new Intent(context, QrcodeScanActivity.class);
    }

    @Override
    protected Fragment createFragment() {
        return new QrcodeScanFragment();
    }
}
