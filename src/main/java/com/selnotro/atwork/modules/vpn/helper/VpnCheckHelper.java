package com.selnotro.atwork.modules.vpn.helper;

import android.Manifest;
import android.app.Activity;

import com.selnotro.atwork.infrastructure.manager.DropboxStore;
import com.selnotro.atwork.infrastructure.model.organizationSetting.VpnSettings;
import com.selnotro.atwork.infrastructure.permissions.PermissionManager;
import com.selnotro.atwork.infrastructure.store.VpnAccountStore;
import com.selnotro.atwork.modules.vpn.util.VpnManager;
import com.selnotro.com.sxf_vpn.SxfVPNManager;

/**
 * The Sangfor client's login checks: it needs the phone state permission (the device id) and a
 * route. When they pass the login starts, and its outcome comes through the status listener.
 */
public class VpnCheckHelper {

    public static boolean isAuthPassed(Activity activity) {
        VpnSettings settings = VpnManager.getSelectedVpn();
        if (null == settings || !PermissionManager.getInstance().hasPermission(activity, Manifest.permission.READ_PHONE_STATE)) {
            return false;
        }
        VpnAccountStore.VpnAccountInfo account = VpnAccountStore.getInstance()
                .getAccountInfo(activity, DropboxStore.getInstance().getUserId(activity), settings.mId);
        SxfVPNManager.getInstance().login(settings.mHost, settings.mPort,
                null == account ? null : account.mUsername, null == account ? null : account.mPassword);
        return true;
    }
}
