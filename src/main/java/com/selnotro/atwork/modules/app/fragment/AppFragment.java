/*
 * Shows the current organization's apps as a grouped list inside a tab and keeps it in step with
 * the app cache, the device's installed packages and light-app notices. Apps from AppDataCache are
 * grouped on a worker thread into header/body AppGroup pairs, the appGroups field is swapped for
 * the new list, and a REFRESH_APP_LIST message to mHandler then hands that list to the adapter.
 * Light apps with a notice URL become LightAppTask entries in lightAppTasks, which
 * subscribeLightAppNotices fetches and stores through LightNoticeManager. Local broadcasts trigger
 * either a full regroup or a light redraw. The nested receiver tracks package installs and
 * removals, reports removals to the server and removes the app through onAppSelected. Receivers
 * are registered in onCreate and unregistered in onDestroy; findViews must run in onCreateView
 * before onViewCreated wires the adapter and listeners.
 */
package com.selnotro.atwork.modules.app.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.foreverht.db.service.repository.OrganizationDbService;
import com.selnotro.core.event.ActivityEvent;
import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.AppServerConfig;
import com.selnotro.atwork.api.sdk.app.AppAsyncNetService;
import com.selnotro.atwork.api.sdk.app.model.InstallOrRemoveAppResponseJson;
import com.selnotro.atwork.api.sdk.app.model.LightNoticeJson;
import com.selnotro.atwork.api.sdk.lightnotice.LightNoticeApi;
import com.selnotro.atwork.broadcast.NetworkBroadcastReceiver;
import com.selnotro.atwork.component.alertdialog.AtworkAlertDialog;
import com.selnotro.atwork.component.textview.MediumBoldTextView;
import com.selnotro.atwork.manager.AnalyticsManager;
import com.selnotro.atwork.manager.AppDataCache;
import com.selnotro.atwork.manager.ContactRefresher;
import com.selnotro.atwork.manager.AppStatusManager;
import com.selnotro.atwork.infrastructure.beeworks.BeeworksConfigHolder;
import com.selnotro.atwork.infrastructure.permissions.PermissionCallback;
import com.selnotro.atwork.infrastructure.permissions.PermissionManager;
import com.selnotro.atwork.infrastructure.manager.DropboxStore;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.model.app.App;
import com.selnotro.atwork.infrastructure.model.app.AppBundles;
import com.selnotro.atwork.infrastructure.model.app.enums.AppType;
import com.selnotro.atwork.infrastructure.model.app.LocalApp;
import com.selnotro.atwork.infrastructure.model.app.NativeApp;
import com.selnotro.atwork.infrastructure.model.orgization.Organization;
import com.selnotro.atwork.infrastructure.utils.FileDirUtil;
import com.selnotro.atwork.infrastructure.utils.ListUtils;
import com.selnotro.atwork.infrastructure.utils.NetworkUtils;
import com.selnotro.atwork.infrastructure.utils.PinyinUtil;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.infrastructure.utils.DensityUtils;
import com.selnotro.atwork.infrastructure.utils.ApkUtil;
import com.selnotro.atwork.infrastructure.utils.PackageUtil;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.modules.app.adapter.AppGroupAdapter;
import com.selnotro.atwork.modules.app.callback.AppEditListener;
import com.selnotro.atwork.modules.app.data.AppDataManager;
import com.selnotro.atwork.modules.app.util.AppStatistics;
import com.selnotro.atwork.modules.app.model.AppGroup;
import com.selnotro.atwork.modules.app.model.WebViewControlAction;
import com.selnotro.atwork.modules.chat.manager.ChatSessionManager;
import com.selnotro.atwork.modules.common.lightapp.LightAppTask;
import com.selnotro.atwork.modules.common.lightapp.LightAppTaskFactory;
import com.selnotro.atwork.modules.main.manager.LightNoticeManager;
import com.selnotro.atwork.modules.main.helper.MainNavigator;
import com.selnotro.atwork.modules.main.helper.MainStateHolder;
import com.selnotro.atwork.modules.main.helper.NetworkBanner;
import com.selnotro.atwork.support.BaseFragment;
import com.selnotro.atwork.support.BaseTabFragment;
import com.selnotro.atwork.tab.manager.TabManager;
import com.selnotro.atwork.utils.ErrorHandler;
import com.selnotro.atwork.utils.KeyboardUtils;
import com.selnotro.atwork.utils.LocalAppLauncher;
import com.selnotro.atwork.utils.statusbar.StatusBarUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The fragment is the network listener, the edit listener handed to both the adapter and the
 * nested package receiver, and the target of app-data resets.
 */
public class AppFragment extends BaseTabFragment implements NetworkBroadcastReceiver.NetworkListener, AppEditListener, BaseFragment.AppDataResetListener {

    private String TAG = AppFragment.class.getSimpleName();
    /**
     * Message codes for mHandler; REQUEST_CODE_ORG is also handled there as a message and just
     * shows the empty layout.
     */
    private static final int UPDATE_NATIVE_APPS = 17;
    private static final int REFRESH_APP_LIST = 18;
    private static final int REQUEST_CODE_ORG = 20;

    private ListView appsListView;

    private RelativeLayout noAppLayout;
    private AppGroupAdapter appsAdapter;
    /**
     * Volatile because groupAppsIntoSections assigns it on a worker thread while the main thread
     * reads it in refreshAppList and isAppListEmpty.
     */
    private volatile List<AppGroup> appGroups = new ArrayList<>();
    private View titleBarView;
    private MediumBoldTextView titleText;
    private ImageView moreButton;
    private ImageView arrowView;
    /**
     * Edit-mode flag: onEditModeChanged sets it, UPDATE_NATIVE_APPS reapplies it to the adapter,
     * and onStart turns it back off.
     */
    public boolean orgSwitchVisible;
    private TextView orgNameText;
    private ImageView switchOrgView;
    private ImageView orgSwitcherView;
    /**
     * Organization id from the arguments; empty means the current organization. A non-empty value
     * shows the back button and is used for the first app load.
     */
    private String checkOrgId;
    /**
     * Keyed by app id and rebuilt by collectLightAppBundles, which can run on a worker thread
     * while the main thread reads the map, hence the concurrent map.
     */
    ConcurrentHashMap<String, LightAppTask> lightAppTasks = new ConcurrentHashMap<>();
    private NativeAppInstallRemovedReceiver installRemovedReceiver;
    /**
     * Keyed by package name, since the nested receiver looks entries up by the uninstalled
     * package. The receiver keeps a reference to this same map.
     */
    private Map<String, NativeApp> nativeAppMap = new Hashtable<>();
    /**
     * Set by the scroll listener; when false, setUserVisibleHint refreshes the title-bar
     * organization switcher.
     */
    private boolean listAtTop = false;

    /**
     * Full reload on "action_refresh_app". The isAdded check is needed because the receiver stays
     * registered until onDestroy, so it can fire while the fragment is detached.
     */
    private BroadcastReceiver refreshAppReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isAdded()) {
                reloadAppData();
                updateTitle();
            }
        }
    };

    /**
     * Light refresh: hands the existing appGroups to the adapter again without regrouping or
     * fetching anything.
     */
    private BroadcastReceiver refreshLightAppReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshAppList();
        }
    };

    private NetworkBanner networkBanner;
    private ImageView mBackView;

    /**
     * Bound to the looper of the thread that creates the fragment. Worker threads post messages
     * here so that adapter and view changes run on that thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_NATIVE_APPS:
                    // Reloading installed packages happens off this thread and ends in
                    // REFRESH_APP_LIST; the edit mode is reapplied because it may have been reset
                    // in the meantime.
                    reloadNativeAppsInBackground();
                    appsAdapter.setEditMode(orgSwitchVisible);
                    break;
                case REFRESH_APP_LIST:
                    refreshAppList();
                    // After the adapter gets the list, the empty layout replaces the list when
                    // there are no rows.
                    setListVisible(!isAppListEmpty());
                    break;
                case REQUEST_CODE_ORG:
                    setListVisible(false);
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance and its fields across configuration changes, so onCreate and
        // onDestroy, and with them receiver registration, don't run again for a rotation.
        setRetainInstance(true);
        registerReceivers();
        // getArguments() must not be null here; a missing key yields an empty id.
        checkOrgId = getArguments().getString("KEY_CHECK_ORG_ID", "");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_apps, container, false);
        // appsListView, noAppLayout and arrowView must exist before onViewCreated, because
        // initAdapter and bindListeners use them.
        findViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        titleBarView = view.findViewById(R.id.app_title_bar);
        titleText = (MediumBoldTextView) titleBarView.findViewById(R.id.title_bar_main_title);
        moreButton = (ImageView) titleBarView.findViewById(R.id.titlebar_main_more_btn);
        moreButton.setImageResource(R.mipmap.icon_app_store);
        mBackView = (ImageView) titleBarView.findViewById(R.id.back_btn);
        // The back button only appears when the fragment was opened for a specific organization.
        mBackView.setVisibility(TextUtils.isEmpty(checkOrgId) ? View.GONE : View.VISIBLE);
        orgSwitcherView = (ImageView) titleBarView.findViewById(R.id.org_switcher);
        // initAdapter must come before bindListeners, because addListHeader creates switchOrgView,
        // which bindListeners uses.
        initAdapter();
        bindListeners();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here because it needs arrowView from onCreateView and an attached activity for
        // density conversion.
        adjustArrowMargin();
    }

    @Override
    public void onStart() {
        super.onStart();
        updateTitle();
        // On first display, the apps for checkOrgId, or the current organization when it is empty,
        // are loaded. Otherwise the existing tasks are refetched without forcing a notice refresh.
        if (isAppListEmpty()) {
            AppStatistics.loadApps(TextUtils.isEmpty(checkOrgId) ? DropboxStore.getInstance().getCurrentOrgCode(AtworkApplication.baseContext) : checkOrgId, false);
        } else {
            subscribeLightAppNotices(lightAppTasks, false);
        }

        // Each start leaves edit mode.
        if (orgSwitchVisible) {
            resetOrgSwitch();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceivers();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * The header row holds the organization name and a second switch button. It is added before
     * setAdapter, which older ListView versions require for header views.
     */
    private void addListHeader() {
        View headerView = LayoutInflater.from(mActivity).inflate(R.layout.header_app, null);
        orgNameText = (TextView) headerView.findViewById(R.id.tv_org_name);
        switchOrgView = (ImageView) headerView.findViewById(R.id.iv_switch_org);
        appsListView.addHeaderView(headerView);
    }

    /**
     * Right margin: 33 px converted to dp, plus 10 dp for the arrow, converted back to px, minus 8
     * px. At density 2.0 that is about 16 dp, plus 10 is 26 dp, about 52 px, minus 8 gives roughly
     * 44 px. The top margin is 8 dp.
     */
    public void adjustArrowMargin() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) arrowView.getLayoutParams();
        int width = DensityUtils.px2dp(getActivity(), 33);
        float arrowWidth = 10;
        params.setMargins(0, DensityUtils.dp2px(getActivity(), 8), DensityUtils.dp2px(getActivity(), width + arrowWidth) - 8, 0);
        arrowView.setLayoutParams(params);
    }

    /**
     * Hiding the list also forces the title-bar switcher visible, because the scroll listener may
     * have hidden it and the header with the other switch button is now gone.
     */
    private void setListVisible(boolean visible) {
        if (visible) {
            noAppLayout.setVisibility(View.GONE);
            appsListView.setVisibility(View.VISIBLE);
        } else {
            noAppLayout.setVisibility(View.VISIBLE);
            appsListView.setVisibility(View.GONE);
            orgSwitcherView.setVisibility(View.VISIBLE);
        }
    }

    private void bindListeners() {
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        orgSwitcherView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that KeyboardUtils.isDoubleClick flags within a 2000 ms window are ignored,
                // so a rapid second tap doesn't open the switcher again.
                if (!KeyboardUtils.isDoubleClick(2000)) {
                    MainNavigator.showOrgSwitcher(mActivity, AppFragment.this);
                }
            }
        });
        switchOrgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!KeyboardUtils.isDoubleClick(2000)) {
                    MainNavigator.showOrgSwitcher(mActivity, AppFragment.this);
                }
            }
        });
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAppStoreOrCreateOrg();
            }
        });
        appsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Row 0 is the header, which has its own switch button, so the title-bar switcher
                // shows only after the header scrolls away.
                if (firstVisibleItem == 0) {
                    orgSwitcherView.setVisibility(View.GONE);
                    listAtTop = true;
                } else {
                    orgSwitcherView.setVisibility(View.VISIBLE);
                    listAtTop = false;
                }
            }
        });
    }

    /**
     * The package receiver is created once and registered on the application context; the
     * "package" data scheme is needed or the package broadcasts won't match. The two local
     * receivers get no such guard, so this must run only once per instance, which onCreate
     * provides.
     */
    private void registerReceivers() {
        if (installRemovedReceiver == null) {
            installRemovedReceiver = new NativeAppInstallRemovedReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.PACKAGE_REMOVED");
            filter.addAction("android.intent.action.PACKAGE_ADDED");
            filter.addDataScheme("package");
            mActivity.getApplicationContext().registerReceiver(installRemovedReceiver, filter);
        }
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(refreshAppReceiver, new IntentFilter("action_refresh_app"));
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(refreshLightAppReceiver, new IntentFilter("action_refresh_app_lightly"));
    }

    /**
     * Any exception from unregistering, such as a receiver that was never registered, is printed
     * and swallowed so that onDestroy completes.
     */
    private void unregisterReceivers() {
        try {
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(refreshAppReceiver);
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(refreshLightAppReceiver);
            mActivity.getApplicationContext().unregisterReceiver(installRemovedReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns edit mode off only if it is on; onEditModeChanged ignores calls that don't change it.
     */
    public void resetOrgSwitch() {
        if (orgSwitchVisible) {
            onEditModeChanged(false);
        }
    }

    private void initAdapter() {
        // The fragment handles both app removal and item clicks coming from the adapter.
        appsAdapter = new AppGroupAdapter(getActivity());
        appsAdapter.setAppRemoveListener(this);
        appsAdapter.setMailClickListener(this);
        addListHeader();
        appsListView.setAdapter(appsAdapter);
    }

    private void findViews(View parentView) {
        appsListView = (ListView) parentView.findViewById(R.id.apps_list);
        noAppLayout = (RelativeLayout) parentView.findViewById(R.id.rl_no_app);
        arrowView = (ImageView) parentView.findViewById(R.id.iv_arrow);
    }

    /**
     * Worker steps in order: refresh the installed-package list so that install checks during
     * grouping are current, regroup, rebuild light-app tasks and fetch their notices, then post
     * REFRESH_APP_LIST so the adapter is updated on the handler's thread.
     */
    private void groupAppsInBackground(final List<App> apps) {
        final ExecutorService singleExecutor = Executors.newSingleThreadExecutor();
        singleExecutor.execute(new Runnable() {
            @Override
            public void run() {
                AtworkApplication.loadInstalledPackages();

                groupAppsIntoSections(apps);
                refreshLightAppBundles();
                mHandler.obtainMessage(REFRESH_APP_LIST).sendToTarget();
            }
        });
    }

    /**
     * Same as groupAppsInBackground but without regrouping: only the installed packages are
     * refreshed before the list is handed over again.
     */
    private void reloadNativeAppsInBackground() {
        final ExecutorService singleExecutor = Executors.newSingleThreadExecutor();
        singleExecutor.execute(new Runnable() {
            @Override
            public void run() {
                AtworkApplication.loadInstalledPackages();
                mHandler.obtainMessage(REFRESH_APP_LIST).sendToTarget();
            }
        });
    }

    /**
     * A null list leaves appGroups as it was. Apps failing shouldShow are skipped. Each group name
     * yields a header (type 0) followed by a body (type 1), both taking the order of the group's
     * first app. HashMap iteration order is arbitrary, so the result is sorted by order, then by
     * pinyin title. Header and body compare equal, and Collections.sort is stable, so each header
     * stays directly before its body. Example: C (order 1), A and B (order 2) gives H_C, C, H_A,
     * A, H_B, B.
     */
    final void groupAppsIntoSections(List<App> apps) {
        if (apps != null) {
            Map<String, List<App>> appsMap = new HashMap<>();
            for (App app : apps) {
                if (app.shouldShow()) {
                    if (app instanceof NativeApp) {
                        // Downloaded APKs live in a per-user directory; status is checked only
                        // when that directory exists.
                        File file = new File(FileDirUtil.getInstance().getApkDir(LoginUserInfo.getInstance().getLoginUserId(mActivity)));
                        if (file.exists()) {
                            String[] subFiles = file.list();
                            markDownloadedStatus(subFiles, (NativeApp) app);
                        }

                        // The installed check runs after the download check, so an installed app
                        // ends up STATUS_INSTALLED even when its APK is also still on disk.
                        if (PackageUtil.isAppInstalled(mActivity, ((NativeApp) app).mPackageName)) {
                            AppStatusManager.AppStatusInfo statusInfo = AppStatusManager.getInstance().appStatusMap.get(((NativeApp) app).mAppId);
                            if (statusInfo != null) {
                                statusInfo.status = AppStatusManager.AppStatus.STATUS_INSTALLED;
                            } else {
                                statusInfo = new AppStatusManager.AppStatusInfo(mActivity, (NativeApp) app);
                                statusInfo.status = AppStatusManager.AppStatus.STATUS_INSTALLED;
                                AppStatusManager.getInstance().appStatusMap.put(app.mAppId, statusInfo);
                            }
                        }
                    }

                    List<App> appList;
                    // The list is put back on every pass; for a name already present this rewrites
                    // the same list.
                    if (appsMap.containsKey(app.groupName)) {
                        appList = appsMap.get(app.groupName);
                    } else {
                        appList = new ArrayList<>();
                    }

                    appList.add(app);
                    appsMap.put(app.groupName, appList);
                }
            }

            List<AppGroup> appGroups = new ArrayList<>();
            for (String groupTitle : appsMap.keySet()) {
                // type 1 holds the group's apps, type 0 is its header row
                AppGroup group = new AppGroup(groupTitle, appsMap.get(groupTitle), 1);
                // Groups are never empty here, since a group exists only after one app was added,
                // so get(0) is safe.
                group.order = appsMap.get(groupTitle).get(0).groupOrder;
                AppGroup groupHead = new AppGroup(groupTitle, 0);
                groupHead.order = group.order;
                appGroups.add(groupHead);
                appGroups.add(group);
            }

            Collections.sort(appGroups, new Comparator<AppGroup>() {
                @Override
                public int compare(AppGroup lhs, AppGroup rhs) {
                    int sort = lhs.order - rhs.order;
                    if (sort == 0) {
                        return PinyinUtil.toPinyin(lhs.title).compareTo(PinyinUtil.toPinyin(rhs.title));
                    }
                    return sort;
                }
            });

            for (AppGroup appGroup : appGroups) {
                // Applied to header entries too, whatever their apps list holds.
                appGroup.sortApps();
            }

            // The field is swapped for the new list only once it is fully sorted.
            this.appGroups = appGroups;
        }
    }

    /**
     * Parses each file in the APK directory for its package name and, on the first match with the
     * app, marks it downloaded but not installed, then stops. A null file listing, such as from an
     * unreadable directory, does nothing.
     */
    private void markDownloadedStatus(String[] subFiles, NativeApp app) {
        if (subFiles == null) {
            return;
        }

        for (String fileName : subFiles) {
            String packageName = ApkUtil.getPackageName(mActivity, FileDirUtil.getInstance().getApkDir(LoginUserInfo.getInstance().getLoginUserId(mActivity)) + File.separator + fileName);
            if (packageName.equalsIgnoreCase(app.mPackageName)) {
                AppStatusManager.AppStatusInfo statusInfo = AppStatusManager.getInstance().appStatusMap.get(app.mAppId);
                if (statusInfo == null) {
                    statusInfo = new AppStatusManager.AppStatusInfo(mActivity, app);
                    statusInfo.status = AppStatusManager.AppStatus.STATUS_DOWNLOADED_NOT_INSTALL;
                    AppStatusManager.getInstance().appStatusMap.put(app.mAppId, statusInfo);
                } else {
                    statusInfo.status = AppStatusManager.AppStatus.STATUS_DOWNLOADED_NOT_INSTALL;
                }

                return;
            }
        }
    }

    /**
     * Passes the current appGroups reference; before onViewCreated the adapter is null and nothing
     * happens.
     */
    private void refreshAppList() {
        if (appsAdapter != null) {
            appsAdapter.setItems(appGroups);
        }
    }

    @Override
    public void onEditModeChanged(boolean enabled) {
        if (orgSwitchVisible != enabled) {
            orgSwitchVisible = enabled;
            appsAdapter.setEditMode(enabled);
            appsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAppSelected(final AppGroup group, final App app) {
        // Removal runs on the main thread, and UPDATE_NATIVE_APPS then brings the UI up to date.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                removeAppFromGroup(group, app);
                lightAppTasks.remove(app.mAppId);
                mHandler.obtainMessage(UPDATE_NATIVE_APPS).sendToTarget();
            }
        });
    }

    @Override
    public Map<String, NativeApp> getNativeAppMap() {
        return nativeAppMap;
    }

    /**
     * Only body entries (type 1) match, so headers with the same title are skipped. Returns null
     * when no group matches.
     */
    private AppGroup findAppGroup(App app) {
        for (AppGroup group : appGroups) {
            if (group.title.equals(app.groupName) && 1 == group.type) {
                return group;
            }
        }
        return null;
    }

    /**
     * When the group's last app goes, the body and the header just before it are both removed.
     * Example: [H_A, A, H_B, B] and B empties: B is at index 3 and is removed, then index 2, H_B,
     * is removed. This relies on the header/body pairing built by groupAppsIntoSections.
     */
    private void removeAppFromGroup(AppGroup group, App app) {
        if (group == null) {
            group = findAppGroup(app);
        }
        group.apps.remove(app);
        if (ListUtils.isEmpty(group.apps)) {
            int index = appGroups.indexOf(group);
            appGroups.remove(group);
            appGroups.remove(index - 1);
        }

        AppDataCache.getInstance().removeApp(app);
    }

    @Override
    public LoaderManager getLoaderManager() {
        return super.getLoaderManager();
    }

    /**
     * With a current organization the cached apps are regrouped off the main thread; without one,
     * everything is cleared and the empty state is shown.
     */
    private void reloadAppData() {
        if (!StringUtils.isEmpty(DropboxStore.getInstance().getCurrentOrgCode(getActivity()))) {
            groupAppsInBackground(AppDataCache.getInstance().getApps());
        } else {
            clearAppCache();
            refreshLightAppBundles();
            mHandler.obtainMessage(REFRESH_APP_LIST).sendToTarget();
        }
    }

    /**
     * Clears the shared cache, the light-app tasks, this tab's notices and the groups. The groups
     * are cleared in place rather than replaced.
     */
    private void clearAppCache() {
        AppDataCache.getInstance().clear();
        clearLightAppRecords();
        appGroups.clear();
    }

    private void clearLightAppRecords() {
        lightAppTasks.clear();
        LightNoticeManager.getInstance().clearScope(mId);
    }

    /**
     * Rebuilding must come first so that the subscription sees the fresh task map; the refresh is
     * forced.
     */
    public void refreshLightAppBundles() {
        collectLightAppBundles();
        subscribeLightAppNotices(lightAppTasks, true);
    }

    /**
     * Only visible light apps with bundles count, and only their first bundle. Notices are scoped
     * to this tab (mId), plus the main tab when the app has a shortcut, so the badge appears there
     * too. Apps without a notice URL have stale notices removed from the same scopes.
     */
    private void collectLightAppBundles() {
        lightAppTasks.clear();
        List<App> apps = AppDataCache.getInstance().getApps();
        if (ListUtils.isEmpty(apps)) {
            return;
        }

        for (App app : apps) {
            if (app.appType.equals(AppType.LightApp) && app.bundles != null) {
                AppBundles appBundle = app.bundles.get(0);
                if (appBundle != null && app.shouldShow()) {
                    if (!StringUtils.isEmpty(appBundle.lightNoticeUrl)) {
                        List<String> lightNoticeScopeIds = new ArrayList<>();
                        lightNoticeScopeIds.add(mId);
                        if (app.shortcut != null) {
                            lightNoticeScopeIds.add(MainStateHolder.getMainTabId());
                        }
                        LightAppTask lightAppTask = LightAppTaskFactory.create(appBundle.lightNoticeUrl, lightNoticeScopeIds, app.mAppId);
                        lightAppTasks.put(app.mAppId, lightAppTask);
                    } else {
                        LightNoticeManager.getInstance().removeNotice(mId, app.mAppId);
                        if (app.shortcut != null) {
                            LightNoticeManager.getInstance().removeNotice(MainStateHolder.getMainTabId(), app.mAppId);
                        }
                    }
                }
            }
        }
    }

    /**
     * The parameter shadows the field. With no tasks, only a refresh of this tab's notices
     * happens. Otherwise each app is registered for its scopes and its notice URL is fetched; a
     * result is saved and a change broadcast only when LightNoticeManager reports it as new. A
     * failed fetch still refreshes this tab's notices.
     */
    private void subscribeLightAppNotices(Map<String, LightAppTask> lightAppTasks, boolean refreshDataSource) {
        if (lightAppTasks.size() == 0) {
            LightNoticeManager.getInstance().notifyRefresh(mId);
            return;
        }

        if (refreshDataSource) {
            LightNoticeManager.getInstance().notifyRefresh(mId);
        }
        for (Map.Entry<String, LightAppTask> entry : lightAppTasks.entrySet()) {
            final LightAppTask tw = entry.getValue();
            LightNoticeManager.getInstance().registerApp(tw.getScopeIds(), tw.getAppId());

            LightNoticeApi.fetch(tw.getUrl(), AtworkApplication.baseContext, new LightNoticeApi.LightNoticeCallback() {
                @Override
                public void onSuccess(LightNoticeJson response) {
                    if (LightNoticeManager.getInstance().hasNewNotice(tw.getAppId(), response)) {
                        LightNoticeManager.getInstance().saveNotice(tw, response);
                        AppStatistics.notifyAppsChanged();
                    }
                }

                @Override
                public void fail() {
                    LightNoticeManager.getInstance().notifyRefresh(mId);
                }
            });
        }
    }

    /**
     * Runs each time the tab becomes visible: status bar, network banner, switcher, keyboard, then
     * app data. Without an organization, the data is cleared and the empty state is shown; an
     * empty list instead triggers an app request. Contacts, app state and the tab badge are then
     * checked.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            StatusBarUtils.applyStatusBar(getActivity());
            if (networkBanner != null) {
                networkBanner.setNetworkAvailable(NetworkUtils.isNetworkAvailable(AtworkApplication.baseContext));
            }
            if (!listAtTop) {
                MainNavigator.refreshOrgSwitcher(mActivity, orgSwitcherView);
            }
            AnalyticsManager.getInstance().logEvent(getActivity(), "APP_FRAGMENT_SET_USER_VISIBLE_HINT");
            KeyboardUtils.hideKeyboard(mActivity, false);
            if (StringUtils.isEmpty(DropboxStore.getInstance().getCurrentOrgCode(getActivity()))) {
                clearAppCache();
                refreshLightAppBundles();
                mHandler.obtainMessage(REFRESH_APP_LIST).sendToTarget();
            } else if (isAppListEmpty()) {
                AppStatistics.requestApps();
            }
            ContactRefresher.getInstance().checkRefresh(mActivity, 0L);
            syncAppState();
            refreshTabBadge();
        }
    }

    /**
     * Empty when there are no groups, or when an existing adapter has no rows yet, for example
     * before REFRESH_APP_LIST was handled.
     */
    private boolean isAppListEmpty() {
        return ListUtils.isEmpty(appGroups) || (appsAdapter != null && appsAdapter.getCount() <= 0);
    }

    /**
     * Checks the current organization's apps against the server using the light-app tasks. If a
     * refresh is needed, the apps are reloaded through AppStatistics; otherwise only notices are
     * refetched, without a forced refresh. Errors are shown as a toast by code.
     */
    public void syncAppState() {
        AppDataCache.getInstance().getAppSyncer().checkAppUpdates(DropboxStore.getInstance().getCurrentOrgCode(mActivity), lightAppTasks, new AppDataCache.AppDataCallback() {
            @Override
            public void onResult(boolean refresh) {
                if (refresh) {
                    AppStatistics.refreshApps();
                } else {
                    subscribeLightAppNotices(lightAppTasks, false);
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                ErrorHandler.toastError(errorCode);
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Called through AppDataResetListener; only the data is cleared, and the list is not redrawn
     * here.
     */
    @Override
    public void resetAppData() {
        clearAppCache();
    }

    private void refreshTabBadge() {
        TabManager.getInstance().refreshTab(mActivity, BeeworksConfigHolder.getInstance().getTab(mActivity, mId));
    }

    @Override
    protected boolean onBackPressed() {
        return false;
    }

    /**
     * Opening a local app asks for WRITE_CONTACTS. On denial, a permission dialog is shown, and
     * the app is still opened if the user confirms it. isAdded guards against showing the dialog
     * once the fragment is detached.
     */
    @Override
    public void onLocalAppClick(final LocalApp localApp) {
        PermissionManager.getInstance().request(AppFragment.this, new String[]{Manifest.permission.WRITE_CONTACTS}, new PermissionCallback() {
            @Override
            public void onGranted() {
                openLocalApp(localApp);
            }

            @Override
            public void onDenied(String message) {
                if (isAdded()) {
                    final AtworkAlertDialog dialog = KeyboardUtils.createPermissionDialog(getActivity(), message);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            if (dialog.confirmed) {
                                openLocalApp(localApp);
                            }
                        }
                    });
                    dialog.show();
                }
            }
        });
    }

    private void openLocalApp(LocalApp localApp) {
        LocalAppLauncher.launch(getActivity(), false, localApp);
    }

    @Override
    public void onNetworkChanged(NetworkBroadcastReceiver.NetworkEvent event) {
        if (networkBanner != null) {
            networkBanner.setNetworkAvailable(event.hasNetwork());
        }
    }

    @Override
    public void onActivityEvent(ActivityEvent activityEvent) {
        super.onActivityEvent(activityEvent);
        if (appsAdapter != null) {
            appsAdapter.notifyDataSetChanged();
        }
    }

    public void updateTitle() {
        // titleText comes from onViewCreated and orgNameText from the list header, so this needs
        // both to exist; onStart and refreshAppReceiver call it.
        String newName = KeyboardUtils.formatTitle(getTitleName());
        titleText.setText(newName);

        String orgName = getOrgName();
        if (orgName != null) {
            orgNameText.setText(orgName);
        }
    }

    /**
     * Empty string when there is no current organization or it isn't in the local database.
     */
    private String getOrgName() {
        String orgId = DropboxStore.getInstance().getCurrentOrgCode(AtworkApplication.baseContext);

        if (!TextUtils.isEmpty(orgId)) {
            Organization organization = OrganizationDbService.getInstance().queryOrganization(orgId);
            return organization == null ? "" : organization.mName;
        }

        return "";
    }

    /**
     * Falls back to the default app label when the tab's name is empty, or when the lookup throws
     * a NullPointerException, for example when no tab config is found.
     */
    private String getTitleName() {
        try {
            String name = BeeworksConfigHolder.getInstance().getTab(mActivity, mId).name;
            if (TextUtils.isEmpty(name)) {
                name = getStrings(R.string.item_app);
            }
            return name;
        } catch (NullPointerException e) {
            e.printStackTrace();
            return getStrings(R.string.item_app);
        }
    }

    /**
     * Without a current organization, only a tip dialog with a single confirm button appears.
     * Otherwise the app-store URL template is filled with the organization code and the user's
     * access token and opened in a web view.
     */
    final void openAppStoreOrCreateOrg() {
        if (TextUtils.isEmpty(DropboxStore.getInstance().getCurrentOrgCode(mActivity))) {
            final AtworkAlertDialog alertDialog = new AtworkAlertDialog(mActivity);
            alertDialog.setContent(getString(R.string.please_create_org)).hideCancelButton().setConfirmText(getString(R.string.ok)).setTitleText(getString(R.string.tip)).setConfirmListener(clickedDialog -> alertDialog.dismiss()).setCanceledOnTouchOutside(false);
            alertDialog.show();

        } else {
            String url = String.format(AppServerConfig.getInstance().getAppStoreUrl(), DropboxStore.getInstance().getCurrentOrgCode(mActivity), LoginUserInfo.getInstance().getLoginToken(mActivity).accessToken);
            WebViewControlAction webViewControlAction = WebViewControlAction.newAction().setUrl(url);
            Intent intent = WebViewActivity.createIntent(mActivity, webViewControlAction);
            startActivity(intent);
        }
    }



    /**
     * Static so that it can outlive views; it holds the fragment as an AppEditListener and the map
     * that listener returned at construction time.
     */
    public static class NativeAppInstallRemovedReceiver extends BroadcastReceiver {

        private AppEditListener appListener;
        private Map<String, NativeApp> nativeAppMap;

        public NativeAppInstallRemovedReceiver(AppEditListener listener) {
            this.appListener = listener;
            nativeAppMap = appListener.getNativeAppMap();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The data string looks like "package:com.example.notes"; stripping the prefix leaves
            // "com.example.notes" for the lookups below.
            if ("android.intent.action.PACKAGE_REMOVED".equals(intent.getAction())) {
                String uninstallPackageName = intent.getDataString();
                if (uninstallPackageName.startsWith("package:")) {
                    uninstallPackageName = uninstallPackageName.replace("package:", "");
                }

                // The installed set and status are updated for every removed package. A package
                // not in nativeAppMap only triggers a change notification.
                AtworkApplication.getInstalledPackages().remove(uninstallPackageName);
                AppStatusManager.getInstance().updateInstallStatus(uninstallPackageName, false);
                final NativeApp nativeApp = nativeAppMap.get(uninstallPackageName);
                if (nativeApp == null) {
                    AppStatistics.notifyAppsChanged();
                    return;
                }

                AppAsyncNetService appInstallApi = new AppAsyncNetService(AtworkApplication.baseContext);
                String accessToken = LoginUserInfo.getInstance().getLoginToken(AtworkApplication.baseContext).accessToken;
                List<String> appIds = new ArrayList<>();
                appIds.add(nativeApp.mAppId);
                // The uninstall is reported to the server. Only on success is
                // the app dropped from the map and from local data.
                appInstallApi.installOrRemoveApp(context, accessToken, appIds, false, new AppAsyncNetService.OnInstallOrRemoveAppListener() {
                    @Override
                    public void onSuccess(InstallOrRemoveAppResponseJson response) {
                        // Removes by value through the values view, so the entry goes whatever key
                        // it was stored under.
                        nativeAppMap.values().remove(nativeApp);
                        removeNativeApp(nativeApp);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        ErrorHandler.handleError(ErrorHandler.ErrorType.App, errorCode, errorMsg);
                    }
                });
            } else if ("android.intent.action.PACKAGE_ADDED".equals(intent.getAction())) {
                // Installs only update the installed set and status and then notify; nothing is
                // sent to the server.
                String installPackageName = intent.getDataString();
                if (installPackageName.startsWith("package:")) {
                    installPackageName = installPackageName.replace("package:", "");
                }
                AtworkApplication.getInstalledPackages().add(installPackageName);
                AppStatusManager.getInstance().updateInstallStatus(installPackageName, true);
                AppStatistics.notifyAppsChanged();
            }
        }

        /**
         * After the local data layer removes the app, the fragment drops it from its list through
         * onAppSelected with a null group, and the chat session keyed by the app id is deleted.
         * Nothing happens on failure.
         */
        public void removeNativeApp(final NativeApp nativeApp) {
            AppDataManager.getInstance().removeApp(nativeApp.mAppId, new AppDataManager.OnRemoveAppListener() {
                @Override
                public void onRemoveSuccess() {
                    appListener.onAppSelected(null, nativeApp);
                    ChatSessionManager.getInstance().deleteSession(nativeApp.mAppId, false);
                }

                @Override
                public void onRemoveFailure() {

                }
            });
        }
    }
}
