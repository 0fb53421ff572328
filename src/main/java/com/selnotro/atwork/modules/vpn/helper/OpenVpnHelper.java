package com.selnotro.atwork.modules.vpn.helper;

import android.content.Context;

import com.selnotro.atwork.infrastructure.listener.VpnStatusListener;
import com.selnotro.atwork.infrastructure.manager.DropboxStore;
import com.selnotro.atwork.infrastructure.model.organizationSetting.VpnSettings;
import com.selnotro.atwork.infrastructure.store.VpnAccountStore;
import com.selnotro.atwork.modules.vpn.util.VpnManager;

import de.blinkt.openvpn.core.VPNLaunchHelper;

/**
 * Starts and stops the OpenVPN client on the selected route with the user's account; its states
 * come back through the VpnStatus listeners.
 */
public class OpenVpnHelper {

    /**
     * @param listener told of a login that can't start (no route); may be null
     */
    public static void login(Context context, VpnStatusListener listener) {
        VpnSettings settings = VpnManager.getSelectedVpn();
        if (null == settings) {
            if (null != listener) {
                listener.onLoginError("no route");
            }
            return;
        }
        VpnAccountStore.VpnAccountInfo account = VpnAccountStore.getInstance()
                .getAccountInfo(context, DropboxStore.getInstance().getUserId(context), settings.mId);
        VPNLaunchHelper.startOpenVpn(context, settings.mHost, settings.mPort,
                null == account ? null : account.mUsername, null == account ? null : account.mPassword);
    }

    public static void logout(Context context) {
        VPNLaunchHelper.stopOpenVpn(context);
    }
}
