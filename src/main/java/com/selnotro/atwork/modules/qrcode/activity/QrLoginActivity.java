/*
 * Shows a confirmation for a login request read from a scanned code, with the request's source put
 * into the tip text, and sends the user's choice to the server through QrcodeApiManager.qrLogin.
 * The title bar's back button, the system back key and the cancel button all send "cancel"; the
 * confirm button sends "confirm". The screen closes only once the server answers, whether it
 * succeeds or fails.
 */
package com.selnotro.atwork.modules.qrcode.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.qrcode.QrcodeApiManager;
import com.selnotro.atwork.support.AtworkBaseActivity;
import com.selnotro.atwork.utils.ErrorHandler;
import com.selnotro.atwork.utils.ToastUtils;

/**
 * Asks the user to confirm the PC login whose code he scanned, and tells the server his answer.
 */
public class QrLoginActivity extends AtworkBaseActivity {

    private static final String DATA_ID = "data_qr_login_id";

    private static final String DATA_FROM = "data_qr_login_from";

    /**
     * The id goes back to the server with the answer; the from text is only shown in the tip.
     */
    public static Intent newIntent(Activity activity, String id, String from) {
        return new Intent(activity, QrLoginActivity.class).putExtra(DATA_ID, id).putExtra(DATA_FROM, from);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_login);
        ((TextView) findViewById(R.id.title_bar_common_title)).setText(R.string.qr_login_title);
        ((TextView) findViewById(R.id.tv_qr_login_tip)).setText(getString(R.string.qr_login_tip, getIntent().getStringExtra(DATA_FROM)));
        findViewById(R.id.title_bar_common_back).setOnClickListener(v -> answer("cancel"));
        findViewById(R.id.tv_qr_login_cancel).setOnClickListener(v -> answer("cancel"));
        findViewById(R.id.tv_qr_login_confirm).setOnClickListener(v -> answer("confirm"));
    }

    @Override
    public void onBackPressed() {
        // Super is not called, so back does not close the screen at once; a callback finishes it
        // after the cancel reaches the server.
        answer("cancel");
    }

    private void answer(String action) {
        QrcodeApiManager.getInstance().qrLogin(this, getIntent().getStringExtra(DATA_ID), action, new QrcodeApiManager.JoinResultCallback() {
            @Override
            public void success() {
                // Only a confirmed login shows a toast; a cancel closes without one.
                if ("confirm".equals(action)) {
                    ToastUtils.showToast(R.string.qr_login_success);
                }
                finish();
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                ErrorHandler.handleError(errorCode, errorMsg);
                finish();
            }
        });
    }
}
