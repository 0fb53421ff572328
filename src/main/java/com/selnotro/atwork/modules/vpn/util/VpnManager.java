package com.selnotro.atwork.modules.vpn.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.infrastructure.config.OrgCache;
import com.selnotro.atwork.infrastructure.manager.DropboxStore;
import com.selnotro.atwork.infrastructure.model.organizationSetting.VpnSettings;
import com.selnotro.atwork.infrastructure.model.organizationSetting.VpnType;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.modules.vpn.helper.OpenVpnHelper;
import com.selnotro.atwork.modules.vpn.helper.VpnCheckHelper;
import com.selnotro.com.sxf_vpn.SxfVPNManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The VPN routes of the current organization and the one the user selected (the first while none
 * is), and the restart of the VPN on a changed route or account.
 */
public class VpnManager {

    private static final String KEY_SELECTED = "selected_vpn_id";

    private static SharedPreferences prefs() {
        Context context = AtworkApplication.appContext;
        return context.getSharedPreferences("vpn_" + DropboxStore.getInstance().getUserId(context), Context.MODE_PRIVATE);
    }

    public static List<VpnSettings> getVpnSettingsList() {
        Context context = AtworkApplication.appContext;
        List<VpnSettings> list = OrgCache.getInstance().getVpnSettings(DropboxStore.getInstance().getCurrentOrgCode(context));
        return null == list ? new ArrayList<>() : list;
    }

    public static String getSelectedVpnId() {
        VpnSettings selected = getSelectedVpn();
        return null == selected ? null : selected.mId;
    }

    public static void setSelectedVpnId(String id) {
        prefs().edit().putString(KEY_SELECTED, id).apply();
    }

    /**
     * The selected route of the current org, or its first; null when it has none.
     */
    public static VpnSettings getSelectedVpn() {
        List<VpnSettings> list = getVpnSettingsList();
        String id = prefs().getString(KEY_SELECTED, null);
        for (VpnSettings settings : list) {
            if (settings.matchesId(id)) {
                return settings;
            }
        }
        return list.isEmpty() ? null : list.get(0);
    }

    public static VpnType getVpnType() {
        VpnSettings selected = getSelectedVpn();
        if (null == selected) {
            return null;
        }
        for (VpnType type : VpnType.values()) {
            if (type.toString().equalsIgnoreCase(selected.mType)) {
                return type;
            }
        }
        return null;
    }

    /**
     * The name of the selected route, shown beside the VPN settings row.
     */
    public static String getSettingExtra() {
        VpnSettings selected = getSelectedVpn();
        return null == selected ? "" : selected.mName;
    }

    /**
     * While the VPN is on, logs out of the sessions and in again with the selected route and its
     * account.
     */
    public static void restartVpn(Context context) {
        if (!UserManager.getInstance().isVpnEnabled(context)) {
            return;
        }
        SxfVPNManager.getInstance().loginOut();
        OpenVpnHelper.logout(context);
        if (VpnType.SANGFOR == getVpnType() && context instanceof Activity) {
            VpnCheckHelper.isAuthPassed((Activity) context);
        } else if (VpnType.OPENVPN == getVpnType()) {
            OpenVpnHelper.login(context, null);
        }
    }
}
