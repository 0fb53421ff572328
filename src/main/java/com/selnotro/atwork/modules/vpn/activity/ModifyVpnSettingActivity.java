/*
 * Hosts the screen that edits one VPN route. createIntent puts the chosen VpnSettings into the
 * intent under DATA_VPN_SETTING, the same key the fragment built by createFragment looks up in its
 * arguments. Back navigation plays a slide-out transition.
 */
package com.selnotro.atwork.modules.vpn.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.organizationSetting.VpnSettings;
import com.selnotro.atwork.modules.vpn.fragment.ModifyVpnSettingFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

public class ModifyVpnSettingActivity extends SingleFragmentActivity {
    private static final String TAG = ModifyVpnSettingActivity.class.getSimpleName();


    public static Intent createIntent(Context context,VpnSettings settings){
        Intent intent = new Intent(context,ModifyVpnSettingActivity.class);
        // The key constant comes from the fragment, so the side that writes the route and the side
        // that reads it always use the same name.
        intent.putExtra(ModifyVpnSettingFragment.DATA_VPN_SETTING,settings);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Fragment createFragment() {
        return new ModifyVpnSettingFragment();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Must follow super.onBackPressed(), which starts the finish, so this animation replaces
        // the default exit transition.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }
}
