/*
 * Opens the VPN route list. createIntent builds an explicit intent with no extras, and
 * createFragment supplies the VpnListFragment that loads, shows and switches routes.
 */
package com.selnotro.atwork.modules.vpn.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.selnotro.atwork.modules.vpn.fragment.VpnListFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

/**
 *
 * vpn 列表展示以及修改页面
 *
 *
 */
public class VpnListActivity extends SingleFragmentActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, VpnListActivity.class);
    }

    @Override
    protected Fragment createFragment() {
        return new VpnListFragment();
    }
}
