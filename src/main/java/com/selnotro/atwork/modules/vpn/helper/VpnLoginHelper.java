/*
 * Shows a simple dialog with the login-failed text; when a route is selected, confirming opens
 * that route's settings screen so the account can be changed.
 */
package com.selnotro.atwork.modules.vpn.helper;

import android.app.Activity;

import com.selnotro.atwork.R;
import com.selnotro.atwork.component.dialog.AlertDialogBuilder;
import com.selnotro.atwork.infrastructure.model.organizationSetting.VpnSettings;
import com.selnotro.atwork.modules.vpn.activity.ModifyVpnSettingActivity;
import com.selnotro.atwork.modules.vpn.util.VpnManager;

/**
 * What the user is shown when the VPN login fails: the way to the route's account.
 */
public class VpnLoginHelper {

    public static void handleLoginFailed(Activity activity) {
        VpnSettings settings = VpnManager.getSelectedVpn();
        AlertDialogBuilder dialog = new AlertDialogBuilder(activity, AlertDialogBuilder.DialogStyle.SIMPLE)
                .setContent(R.string.vpn_login_failed);
        // Without a selected route the dialog has no confirm action and only informs.
        if (null != settings) {
            dialog.setOnConfirmListener(action -> activity.startActivity(ModifyVpnSettingActivity.createIntent(activity, settings)));
        }
        dialog.show();
    }
}
