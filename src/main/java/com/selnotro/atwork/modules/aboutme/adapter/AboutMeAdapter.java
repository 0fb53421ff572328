/*
 * Builds the ordered rows of the "me" screen and draws them in a list adapter: feature rows, app
 * shortcut rows, a VPN on/off switch row, a VPN settings row, and the settings and about rows,
 * each with an optional notice badge. refreshItems clears and rebuilds the row list, and getView
 * binds each row. A click on the VPN switch registers the VPN listeners, shows the loading state,
 * then starts login or logout for the configured VPN type. Each VPN callback posts its work to the
 * UI thread, and most of them end in onVpnLoginResult, which clears the busy flag, stores the
 * enabled state, dismisses the dialog and redraws. The busy flag and the last bound switch are
 * shared between the click handler and these callbacks.
 */
package com.selnotro.atwork.modules.aboutme.adapter;

import android.Manifest;
import android.app.Activity;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.app.model.LightNoticeJson;
import com.selnotro.atwork.component.BlockingLoadingDialog;
import com.selnotro.atwork.component.WorkplusSwitchCompat;
import com.selnotro.atwork.component.dialog.AlertDialogBuilder;
import com.selnotro.atwork.component.dialog.DialogAction;
import com.selnotro.atwork.infrastructure.listener.VpnReLoginListener;
import com.selnotro.atwork.infrastructure.listener.VpnStatusListener;
import com.selnotro.atwork.infrastructure.config.FeatureConfig;
import com.selnotro.atwork.infrastructure.config.OrgCache;
import com.selnotro.atwork.infrastructure.beeworks.BeeworksConfigHolder;
import com.selnotro.atwork.infrastructure.permissions.PermissionManager;
import com.selnotro.atwork.infrastructure.config.AppConfig;
import com.selnotro.atwork.infrastructure.manager.DropboxStore;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.infrastructure.model.app.AppShortcutModel;
import com.selnotro.atwork.infrastructure.model.organizationSetting.VpnType;
import com.selnotro.atwork.infrastructure.utils.CollectionUtils;
import com.selnotro.atwork.infrastructure.utils.LogUtils;
import com.selnotro.atwork.infrastructure.utils.language.LocaleUtils;
import com.selnotro.atwork.modules.aboutme.component.MeFunctionsItemView;
import com.selnotro.atwork.modules.aboutme.model.MeFunctionBuilder;
import com.selnotro.atwork.modules.aboutme.model.MeFunctionItem;
import com.selnotro.atwork.modules.aboutme.model.MeFunctionType;
import com.selnotro.atwork.modules.aboutme.model.MeShortcutItem;
import com.selnotro.atwork.modules.aboutme.myaccount.AboutMeFragment;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.modules.main.manager.LightNoticeManager;
import com.selnotro.atwork.modules.main.helper.MainStateHolder;
import com.selnotro.atwork.modules.vpn.callback.VpnConnectionCallback;
import com.selnotro.atwork.modules.vpn.util.VpnManager;
import com.selnotro.atwork.modules.vpn.helper.OpenVpnHelper;
import com.selnotro.atwork.modules.vpn.helper.VpnCheckHelper;
import com.selnotro.atwork.modules.vpn.helper.VpnLoginHelper;
import com.selnotro.atwork.utils.AppLauncher;
import com.selnotro.atwork.utils.DeviceUtils;
import com.selnotro.atwork.utils.KeyboardUtils;
import com.selnotro.atwork.utils.ToastUtils;
import com.selnotro.com.sxf_vpn.SxfVPNManager;

import de.blinkt.openvpn.core.s;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class AboutMeAdapter extends BaseAdapter {

    /**
     * Rows in display order; getCount, getItem and getView index it directly by list position, and
     * only refreshItems rebuilds it.
     */
    private List<MeFunctionItem> meFunctions = new ArrayList<>();
    /**
     * Shortcut groups keyed by integer; as a TreeMap its values iterate in ascending key order,
     * which fixes the order of shortcut rows. It starts empty, so a new adapter has no shortcut
     * rows.
     */
    private TreeMap<Integer, ArrayList<AppShortcutModel>> appGroups = new TreeMap<>();
    Activity activity;
    /**
     * Switch of the last VPN_OPEN row bound in setupVpnSwitch; it stays null until that row is
     * drawn, hence the null checks in the relogin callbacks.
     */
    SwitchCompat vpnSwitch;
    BlockingLoadingDialog loadingDialog;
    /**
     * True while a VPN login, logout or relogin is pending; setupVpnSwitch passes it to
     * setSwitchVisible so a redrawn row keeps showing its busy state.
     */
    boolean reloginInProgress = false;

    /**
     * Listener given to both VPN back ends; onConnecting does nothing, and every other callback
     * ends in onVpnLoginResult with the outcome.
     */
    private VpnStatusListener vpnStatusListener = new VpnStatusListener() {
        @Override
        public void onConnecting() {
        }

        @Override
        public void onConnectError(String error) {
            // Posted to the UI thread because the work touches the dialog, the stored state and
            // the list.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The failure dialog appears only while the about-me fragment is selected, but
                    // the VPN state is reset either way.
                    if (isAboutMeFragmentShown(activity)) {
                        VpnLoginHelper.handleLoginFailed(activity);
                    }
                    onVpnLoginResult(false);
                }
            });
        }

        @Override
        public void onAuthSuccess() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtils.debug("onAuth", "onAuthSuccess");
                    onVpnLoginResult(true);
                }
            });
        }

        @Override
        public void onAuthFail() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onVpnLoginResult(false);
                }
            });
        }

        @Override
        public void onLogout() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtils.debug("OpenVPN", "logout");
                    onVpnLoginResult(false);
                }
            });
        }

        @Override
        public void onLoginError(String error) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isAboutMeFragmentShown(activity)) {
                        VpnLoginHelper.handleLoginFailed(activity);
                    }

                    onVpnLoginResult(false);
                }
            });
        }
    };


    /**
     * Relogin events: the switch is made unclickable when relogin starts and clickable again when
     * it ends, whatever the outcome.
     */
    private VpnReLoginListener vpnReLoginListener = new VpnReLoginListener() {

        @Override
        public void onStartReLogin() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtils.debug("VPN", "onStartReLogin");
                    // Marks the row busy and dismisses the blocking dialog; the redraw then
                    // rebinds the VPN row with the busy flag set.
                    reloginInProgress = true;
                    if (vpnSwitch != null) {
                        vpnSwitch.setClickable(false);
                    }
                    dismissLoadingDialog();
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onReLoginFailed() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtils.debug("VPN", "onReLoginFailed");
                    if (vpnSwitch != null) {
                        vpnSwitch.setClickable(true);
                    }
                    onVpnLoginResult(false);

                }
            });
        }

        @Override
        public void onReLoginSuccessful() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtils.debug("VPN", "onReLoginSuccessful");
                    if (vpnSwitch != null) {
                        vpnSwitch.setClickable(true);
                    }
                    onVpnLoginResult(true);
                }
            });
        }
    };

    /**
     * Wraps both listeners in one callback object, which registerVpnCallbacks hands to s.b.
     */
    private s.d vpnCallback = new VpnConnectionCallback(vpnStatusListener, vpnReLoginListener);

    public AboutMeAdapter(Activity activity) {
        this.activity = activity;
        refreshItems();
        loadingDialog = new BlockingLoadingDialog(activity);
    }

    /**
     * Only swaps the reference; the shortcut rows change only after the next refreshItems call.
     */
    public void setAppGroups(TreeMap<Integer, ArrayList<AppShortcutModel>> appGroups) {
        this.appGroups = appGroups;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Rows are added in a fixed order: wallet, circle, mail, dropbox, shortcuts, the VPN pair,
     * then setting and about. The last two are always added, so the list never has fewer than two
     * rows.
     */
    public void refreshItems() {
        meFunctions.clear();

        addWalletItem();
        addCircleItem();
        addMailAndDropboxItems();
        addShortcutItems();
        addVpnItems();
        addSettingAndAboutItems();

        notifyDataSetChanged();
    }

    private void addWalletItem() {
        // Needs both the build flag and the feature setting to be on.
        if (AppConfig.walletEnabled && FeatureConfig.getInstance().isWalletEnabled()) {
            MeFunctionBuilder walletItem = MeFunctionBuilder.obtain()
                    .setType(MeFunctionType.WALLET)
                    .setTitle(activity.getString(R.string.wallet))
                    .setIcon(R.mipmap.icon_my_wallet);
            meFunctions.add(walletItem);
        }
    }

    private void addCircleItem() {
        if (OrgCache.getInstance().isCircleSupported(DropboxStore.getInstance().getUserId(activity))) {
            MeFunctionBuilder circleItem = MeFunctionBuilder.obtain()
                    .setType(MeFunctionType.CIRCLE)
                    .setTitle(activity.getString(R.string.college_circle))
                    .setIcon(R.mipmap.icon_x_dark_moments);
            meFunctions.add(circleItem);
        }
    }

    private void addMailAndDropboxItems() {
        if (FeatureConfig.getInstance().isEmailEnabled()) {
            MeFunctionBuilder mailItem = MeFunctionBuilder.obtain()
                    .setType(MeFunctionType.MAIL)
                    .setTitle(activity.getString(R.string.my_email))
                    .setIcon(R.mipmap.icon_email);
            meFunctions.add(mailItem);
        }

        if (AppConfig.dropboxEnabled) {
            MeFunctionBuilder dropboxItem = MeFunctionBuilder.obtain()
                    .setType(MeFunctionType.DROPBOX)
                    .setTitle(activity.getString(R.string.my_dropbox))
                    .setIcon(R.mipmap.icon_dropbox);
            meFunctions.add(dropboxItem);
        }
    }

    private void addShortcutItems() {
        if (!CollectionUtils.isEmpty(appGroups)) {
            // Groups come out in ascending key order, and items within a group keep their list
            // order.
            for (List<AppShortcutModel> apps : appGroups.values()) {
                for (int i = 0; i < apps.size(); i++) {
                    AppShortcutModel appModel = apps.get(i);
                    MeShortcutItem shortcutItem = new MeShortcutItem();
                    shortcutItem.appModel = appModel;
                    // Only the first app of each group gets showNotice false; the others keep
                    // MeShortcutItem's default. For groups {1:[A,B], 2:[C]} the rows are A, B, C,
                    // and A and C have showNotice false.
                    if (i == 0) {
                        shortcutItem.showNotice = false;
                    }
                    meFunctions.add(shortcutItem);
                }
            }
        }
    }

    private void addVpnItems() {
        // Looks up the user id through the application object, while addCircleItem uses the
        // activity.
        if (OrgCache.getInstance().isVpnSupported(DropboxStore.getInstance().getUserId(AtworkApplication.AA))) {
            MeFunctionBuilder vpnOpen = MeFunctionBuilder.obtain()
                    .setType(MeFunctionType.VPN_OPEN)
                    .setTitle(activity.getString(R.string.sxf_vpn))
                    .setIcon(R.mipmap.icon_connect_switch);

            // The settings row carries the extra from VpnManager; the on/off row has none and gets
            // its switch in getView.
            MeFunctionBuilder vpnSetting = MeFunctionBuilder.obtain()
                    .setType(MeFunctionType.VPN_SETTING)
                    .setTitle(activity.getString(R.string.config_vpn_setting))
                    .setIcon(R.mipmap.icon_vpn_setting)
                    .setExtra(VpnManager.getSettingExtra());
            meFunctions.add(vpnOpen);
            meFunctions.add(vpnSetting);
        }
    }

    private void addSettingAndAboutItems() {
        MeFunctionBuilder settingItem = MeFunctionBuilder.obtain()
                .setType(MeFunctionType.SETTING)
                .setTitle(activity.getString(R.string.setting))
                .setIcon(R.mipmap.icon_me_set);

        StringBuilder builder = new StringBuilder();
        builder.append(activity.getString(R.string.about));
        // The product name is appended to the about title only when the suffix is not hidden and
        // the locale is Chinese; otherwise the title is just the about string.
        if (isVersionSuffixNeeded()) {
            // fall back to the default product name when the beeworks config has none
            try {
                // An empty name and a null anywhere in config.info.name both fall back to the same
                // literal, the second through the catch below.
                if (TextUtils.isEmpty(BeeworksConfigHolder.getInstance().config.info.name)) {
                    builder.append("WorkPlus");
                } else {
                    builder.append(BeeworksConfigHolder.getInstance().config.info.name);
                }
            } catch (NullPointerException pe) {
                builder.append("WorkPlus");
            }

        }
        MeFunctionBuilder aboutItem = MeFunctionBuilder.obtain()
                .setType(MeFunctionType.ABOUT)
                .setTitle(builder.toString())
                .setIcon(R.mipmap.icon_dark_me_info);

        meFunctions.add(settingItem);
        meFunctions.add(aboutItem);
    }

    private boolean isVersionSuffixNeeded() {
        // Both conditions must hold for the suffix to be added.
        return !AppConfig.versionSuffixHidden && LocaleUtils.isChineseLocale(activity);
    }

    @Override
    public int getCount() {
        return meFunctions.size();
    }

    public MeFunctionItem getFunctionItem(int position) {
        return meFunctions.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getFunctionItem(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a different row after refreshItems
        // reorders the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MeFunctionsItemView itemView;
        if (convertView == null) {
            itemView = new MeFunctionsItemView(activity);
        } else {
            // The cast assumes every recycled view came from this adapter.
            itemView = (MeFunctionsItemView) convertView;
        }
        MeFunctionItem item = getFunctionItem(position);
        itemView.bind(item);
        bindItemNotice(itemView, item);

        if (MeFunctionType.VPN_OPEN == item.type) {
            setupVpnSwitch(itemView);
        } else {
            // Hidden explicitly because a recycled view may last have shown the VPN switch.
            itemView.setSwitchVisible(false, false);
        }

        return itemView;
    }

    /**
     * Shows at most one notice per row: each branch returns once it shows something, and every
     * other path falls through to hideNotice.
     */
    public void bindItemNotice(MeFunctionsItemView itemView, MeFunctionItem item) {
        MeFunctionType type = item.type;

        if (MeFunctionType.ABOUT == type) {
            // For the about row the badge depends only on whether the keyboard is showing.
            if (KeyboardUtils.isKeyboardShown(activity)) {
                itemView.showAboutBadge();
                return;
            }
        } else if (MeFunctionType.CIRCLE == type && OrgCache.getInstance().isCircleSupported(DropboxStore.getInstance().getUserId(activity))) {
            LightNoticeJson notice = LightNoticeManager.getInstance().getLightNotice(LightNoticeManager.getInstance().getCircleKey(activity));
            if (notice != null) {
                itemView.showNotice(notice);
                return;
            }
        } else if (MeFunctionType.MAIL == type && FeatureConfig.getInstance().isEmailEnabled()) {
            LightNoticeJson notice = LightNoticeManager.getInstance().getLightNotice(LightNoticeManager.getInstance().getMailKey());
            if (notice != null) {
                itemView.showNotice(notice);
                return;
            }
        } else if (MeFunctionType.SHORTCUT == type) {
            // The cast assumes any item of type SHORTCUT is a MeShortcutItem, as addShortcutItems
            // creates them.
            MeShortcutItem shortcutItem = (MeShortcutItem) item;
            String shortcutKey = shortcutItem.appModel.shortcutKey;
            LightNoticeJson notice = LightNoticeManager.getInstance().getShortcutNotice(MainStateHolder.getInstance(), shortcutKey);
            if (notice != null) {
                itemView.showNotice(notice);
                return;
            }
        }

        itemView.hideNotice();
    }


    /**
     * Called on every switch click before login or logout, so the listeners are registered again
     * each time.
     */
    public void registerVpnCallbacks() {
        s.b(vpnCallback);
        SxfVPNManager.getInstance().setOnVpnStatusChangeListener(vpnStatusListener);
        SxfVPNManager.getInstance().setOnVpnReLoginListener(vpnReLoginListener);
    }

    public void setupVpnSwitch(MeFunctionsItemView itemView) {

        // Shows the switch with the current busy flag, so a redraw during relogin keeps the row in
        // its busy state.
        itemView.setSwitchVisible(true, reloginInProgress);
        // Overwritten on each bind so the relogin callbacks reach the switch currently on screen.
        vpnSwitch = itemView.vpnSwitch;
        // The checked state comes from the stored preference that onVpnLoginResult writes, so a
        // redraw after the result shows the new state.
        vpnSwitch.setChecked(UserManager.getInstance().isVpnEnabled(AtworkApplication.AA));

        // The listener does not toggle the switch; the state before the click decides: unchecked
        // starts login, checked starts logout. The switch is hidden and the loading view and
        // dialog are shown until a result redraws the list.
        itemView.vpnSwitch.setOnClickNotPerformToggle(new WorkplusSwitchCompat.SwitchToggleListener() {
            @Override
            public void onClick() {
                registerVpnCallbacks();

                reloginInProgress = true;
                itemView.loadingView.setVisibility(View.VISIBLE);
                loadingDialog.show(false);
                itemView.vpnSwitch.setVisibility(View.GONE);

                if (!itemView.vpnSwitch.isChecked()) {
                    startVpnLogin();
                } else {
                    startVpnLogout();
                }
            }
        });


    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public void startVpnLogin() {
        // Only the Sangfor and OpenVPN types are handled; VpnManager.getVpnType is read again in
        // each branch.
        if (VpnType.SANGFOR == VpnManager.getVpnType()) {
            loginSangforVpn();
        } else if (VpnType.OPENVPN == VpnManager.getVpnType()) {
            loginOpenVpn();
        }
    }


    final void startVpnLogout() {
        if (VpnType.SANGFOR == VpnManager.getVpnType()) {
            logoutSangforVpn();
        } else if (VpnType.OPENVPN == VpnManager.getVpnType()) {
            OpenVpnHelper.logout(activity);
        }
    }

    private void logoutSangforVpn() {
        // Only a false return from loginOut is handled here: the busy flag is cleared, the list
        // redrawn, a toast shown and the dialog dismissed. Otherwise the outcome is left to the
        // registered listeners.
        if (!SxfVPNManager.getInstance().loginOut()) {
            reloginInProgress = false;
            notifyDataSetChanged();
            ToastUtils.showToast(R.string.vpn_logout_fail);
            dismissLoadingDialog();
        }
    }

    private void loginOpenVpn() {
        // The outcome comes back through vpnStatusListener, which ends in onVpnLoginResult.
        OpenVpnHelper.login(activity, vpnStatusListener);
    }

    private void loginSangforVpn() {
        // If the auth check passes the method returns at once, leaving the busy state for the VPN
        // callbacks to clear.
        if (VpnCheckHelper.isAuthPassed(activity)) {
            return;
        }

        // Without the phone-state permission the user is told to grant it and reload; with it, the
        // failure is reported as an auth error from elsewhere.
        if (!PermissionManager.getInstance().hasPermission(activity, Manifest.permission.READ_PHONE_STATE)) {
            showPhoneStatePermissionDialog();
        } else {
            ToastUtils.showToast(R.string.vpn_auth_error_by_others);
        }

        // Either failure path clears the busy flag, dismisses the dialog and stores the VPN as
        // disabled before redrawing.
        reloginInProgress = false;
        dismissLoadingDialog();
        UserManager.getInstance().setVpnEnabled(activity, false);
        notifyDataSetChanged();
    }

    public void showPhoneStatePermissionDialog() {
        AlertDialogBuilder dialog = new AlertDialogBuilder(activity, AlertDialogBuilder.DialogStyle.SIMPLE)
                .setTitleText(R.string.permission_needed);
        // Cancel is disabled, so the confirm action, which restarts the app through AppLauncher,
        // is the way to close the dialog.
        dialog.disableCancel();

        // The message is filled with the app name, the permission name and the device id from
        // DeviceUtils.
        dialog.setContent(activity.getString(R.string.require_auth_content_need_reload,
                activity.getString(R.string.app_name), activity.getString(R.string.auth_phone_state_name),
                DeviceUtils.getDeviceId(activity)));

        dialog.setOnConfirmListener(new DialogAction.ComponentEventListener() {
            @Override
            public void onEvent(DialogAction action) {
                AppLauncher.restartApp(activity);
            }
        });
        dialog.show();
    }

    /**
     * Shared end point for the VPN callbacks: the busy flag is always cleared and the stored
     * enabled state set to the outcome before the list is redrawn.
     */
    final void onVpnLoginResult(boolean success) {
        reloginInProgress = false;
        UserManager.getInstance().setVpnEnabled(activity, success);
        dismissLoadingDialog();
        notifyDataSetChanged();
    }

    /**
     * True only when the activity is a MainActivity whose selected fragment is an AboutMeFragment;
     * any other activity gives false.
     */
    final boolean isAboutMeFragmentShown(Activity activity) {
        if (activity instanceof MainActivity) {
            MainActivity mm = ((MainActivity) activity);
            LogUtils.debug("selectedFragment", mm.selectedFragment + "");
            if (mm.selectedFragment instanceof AboutMeFragment) {
                return true;
            }
        }

        return false;
    }

    /**
     * Lets callers outside the adapter set the busy flag; it takes effect on the next redraw of
     * the VPN row.
     */
    public void setReloginInProgress(boolean reloginInProgress) {
        this.reloginInProgress = reloginInProgress;
    }
}
