/*
 * Hosts a ScanResultFragment that shows scanned text. newIntent stores the text under the
 * "data_result_content" extra, and onCreate copies it into resultContent. createFragment then
 * passes it to the fragment under the same key in its argument bundle.
 */
package com.selnotro.atwork.modules.qrcode.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.selnotro.atwork.R;
import com.selnotro.atwork.modules.qrcode.fragment.ScanResultFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

public class ScanResultActivity extends SingleFragmentActivity {

    private String resultContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The extra is read before super.onCreate, so resultContent is already set if the base
        // class calls createFragment from its own onCreate.
        if (getIntent() != null) {
            resultContent = getIntent().getStringExtra("data_result_content");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Fragment createFragment() {
        ScanResultFragment scanResultFragment = new ScanResultFragment();
        Bundle arguments = new Bundle();
        arguments.putString("data_result_content", resultContent);
        scanResultFragment.setArguments(arguments);
        return scanResultFragment;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applied after super.onBackPressed, so leaving this screen plays the slide-in-from-left,
        // slide-out-to-right pair.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    public static Intent newIntent(Activity activity, String resultContent) {
        Intent intent = new Intent(activity, ScanResultActivity.class);
        intent.putExtra("data_result_content", resultContent);
        return intent;
    }

}
