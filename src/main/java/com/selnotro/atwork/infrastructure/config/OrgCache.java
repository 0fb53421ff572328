package com.selnotro.atwork.infrastructure.config;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.manager.DropboxStore;
import com.selnotro.atwork.infrastructure.model.organizationSetting.VpnSettings;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.model.employee.EmployeeProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The settings of the user's organizations, as the server gave them with the org list.
 */
public class OrgCache {

    /** An organization's settings; an org the server gave none for has the defaults. */
    public static class Settings {
        /** Whether the org shows in the contacts. */
        @SerializedName("visible")
        public boolean visible = true;

        /** Whether only senior members may save colleagues to the phone. */
        @SerializedName("senior_only_sync")
        public boolean seniorOnlySync;

        /** Whether senior members' cards are kept from being passed on. */
        @SerializedName("senior_show_limited")
        public boolean seniorShowLimited;

        /** The watermark over the org's member lists: "none" for none. */
        @SerializedName("watermark")
        public String watermark = "none";

        /** Why a member may not chat with someone of this org; empty for the default tip. */
        @SerializedName("cannot_talk_tip")
        public String cannotTalkTip;

        public transient int memberCount;

        /** Whether the org tree shows how many people each department holds. */
        @SerializedName("countable")
        public boolean countable = true;

        @SerializedName("colleague_circle")
        public boolean colleagueCircle;

        /** The login user administers the org. */
        public boolean admin;

        /** The org's VPN routes; none when the org offers no VPN. */
        @SerializedName("vpn_settings")
        public List<VpnSettings> vpnSettings;
        /** The properties the profiles of the org's members show, in order; null for the usual ones. */
        @SerializedName("view_properties")
        public List<EmployeeProperty> viewProperties;
    }

    private static final OrgCache sInstance = new OrgCache();

    private final Map<String, Settings> mSettings = new HashMap<>();

    public static OrgCache getInstance() {
        return sInstance;
    }

    /** Keeps the org's settings; the head count already known stays. */
    public synchronized void put(String orgCode, Settings settings) {
        Settings kept = null == settings ? new Settings() : settings;
        kept.memberCount = get(orgCode).memberCount;
        mSettings.put(orgCode, kept);
    }

    private synchronized Settings get(String orgCode) {
        Settings settings = mSettings.get(orgCode);
        return null == settings ? new Settings() : settings;
    }

    /** The org's head count, known once its tree's root has been fetched. */
    public synchronized void setMemberCount(String orgCode, int memberCount) {
        Settings settings = mSettings.get(orgCode);
        if (null == settings) {
            settings = new Settings();
            mSettings.put(orgCode, settings);
        }
        settings.memberCount = memberCount;
    }

    public boolean isOrgVisible(String orgCode) {
        return get(orgCode).visible;
    }

    public boolean isSeniorOnlySync(Context context, String orgCode) {
        return get(orgCode).seniorOnlySync;
    }

    public boolean isSeniorShowLimited(Context context, String orgCode) {
        return get(orgCode).seniorShowLimited;
    }

    public String getWatermarkType(String orgCode) {
        return get(orgCode).watermark;
    }

    public String getCannotTalkTip(Context context, String orgCode) {
        String tip = get(orgCode).cannotTalkTip;
        return TextUtils.isEmpty(tip) ? AtworkApplication.getResourceString(R.string.cannot_talk_tip) : tip;
    }

    public int getMemberCount(String orgCode) {
        return get(orgCode).memberCount;
    }

    public boolean isCountable(String orgCode) {
        return get(orgCode).countable;
    }

    public boolean hasColleagueCircle(String orgCode) {
        return get(orgCode).colleagueCircle;
    }

    public List<VpnSettings> getVpnSettings(String orgCode) {
        return get(orgCode).vpnSettings;
    }

    private static String currentOrgCode() {
        return DropboxStore.getInstance().getCurrentOrgCode(AtworkApplication.appContext);
    }

    /**
     * Whether the current org of the logged-in user has the colleague circle.
     */
    public boolean isCircleSupported(String userId) {
        return hasColleagueCircle(currentOrgCode());
    }

    /**
     * Whether the current org of the logged-in user offers VPN routes.
     */
    public boolean isVpnSupported(String userId) {
        List<VpnSettings> routes = getVpnSettings(currentOrgCode());
        return null != routes && !routes.isEmpty();
    }

    /**
     * Whether the VPN is offered and the user has switched it on.
     */
    public boolean isVpnEnabled(String userId) {
        return isVpnSupported(userId) && UserManager.getInstance().isVpnEnabled(AtworkApplication.appContext);
    }

    /** The properties the profiles of the org's members show: the org's, or position and contacts. */
    public List<EmployeeProperty> getViewProperties(String orgCode) {
        List<EmployeeProperty> properties = get(orgCode).viewProperties;
        if (null == properties) {
            properties = new ArrayList<>();
            properties.add(new EmployeeProperty("positions", AtworkApplication.getResourceString(R.string.personal_info_position), null));
            properties.add(new EmployeeProperty("mobile", AtworkApplication.getResourceString(R.string.personal_info_mobile), Employee.Type.MOBILE_PHONE));
            properties.add(new EmployeeProperty("tel", AtworkApplication.getResourceString(R.string.personal_info_tel), Employee.Type.TEL_PHONE));
            properties.add(new EmployeeProperty("email", AtworkApplication.getResourceString(R.string.personal_info_email), Employee.Type.EMAIL));
        }
        return properties;
    }

    /** Whether the login user administers the org, as its settings say. */
    public synchronized boolean isOrgAdmin(String orgCode) {
        Settings settings = mSettings.get(orgCode);
        return null != settings && settings.admin;
    }
}
