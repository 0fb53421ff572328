/*
 * Shows one app tile in the app grid and handles tap, long-press and removal for it. bind fills
 * the tile from an AppGroup and an App and stores the edit flag; the handlers attached in the
 * constructor read those fields only when they fire. A tap opens the app in a way chosen by its
 * subclass, and native apps not yet on the device are downloaded through AppStatusManager, which
 * redraws the progress and status views. Confirming removal either starts a system uninstall for
 * an installed native app, or asks the server to remove the app and then deletes it locally
 * through AppDataManager before telling the AppEditListener.
 */
package com.selnotro.atwork.modules.app.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.app.AppAsyncNetService;
import com.selnotro.atwork.api.sdk.app.model.InstallOrRemoveAppResponseJson;
import com.selnotro.atwork.api.sdk.app.model.LightNoticeJson;
import com.selnotro.atwork.api.sdk.upload.UploadManager;
import com.selnotro.atwork.component.alertdialog.AtworkAlertDialog;
import com.selnotro.atwork.infrastructure.model.ChatSession;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.model.app.App;
import com.selnotro.atwork.infrastructure.model.app.LightApp;
import com.selnotro.atwork.infrastructure.model.app.LocalApp;
import com.selnotro.atwork.infrastructure.model.app.NativeApp;
import com.selnotro.atwork.infrastructure.model.app.ServiceApp;
import com.selnotro.atwork.infrastructure.model.app.SystemApp;
import com.selnotro.atwork.infrastructure.model.app.enums.AppDeleteMode;
import com.selnotro.atwork.infrastructure.utils.FileDirUtil;
import com.selnotro.atwork.infrastructure.utils.PackageUtil;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.infrastructure.utils.download.FileDownloader;
import com.selnotro.atwork.manager.AppStatusManager;
import com.selnotro.atwork.modules.app.callback.AppEditListener;
import com.selnotro.atwork.modules.app.data.AppDataManager;
import com.selnotro.atwork.modules.app.model.AppGroup;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.chat.model.ChatSessionBuilder;
import com.selnotro.atwork.modules.chat.manager.ChatSessionManager;
import com.selnotro.atwork.modules.common.component.LightNoticeItemView;
import com.selnotro.atwork.modules.main.helper.MainStateHolder;
import com.selnotro.atwork.modules.main.manager.LightNoticeManager;
import com.selnotro.atwork.support.listener.OnK9MailClickListener;
import com.selnotro.atwork.utils.AppIconHelper;
import com.selnotro.atwork.utils.AppLauncher;
import com.selnotro.atwork.utils.ErrorHandler;
import com.selnotro.atwork.utils.KeyboardUtils;
import com.selnotro.atwork.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppItemView extends RelativeLayout {

    /**
     * App currently bound; null until the first bind, which isAppChanged counts as a change.
     */
    App app;
    /**
     * Group of the bound app, passed back with the app to the listener once a local removal
     * succeeds.
     */
    private AppGroup appModel;
    private OnK9MailClickListener k9MailListener;
    /**
     * Assigned after initListeners has run; the handlers read this field only when they fire, so
     * the late assignment is still in place by then.
     */
    Activity mActivity;

    ImageView appIcon;
    ImageView removeButton;
    TextView appName;
    /**
     * Copied from bind; when true, taps do nothing, the remove button shows and the notice view
     * stays hidden.
     */
    boolean editMode;
    /**
     * Set through setAppRemoveListener. The remove path and checkAppState call it without a null
     * check, so it must be set before a removal is confirmed; long-press skips the call when it is
     * null.
     */
    AppEditListener appRemoveListener;
    RelativeLayout appContainer;
    /**
     * Overlay, progress text and status text for native apps, all handed to AppStatusManager to
     * redraw.
     */
    RelativeLayout nativeAppBackground;
    TextView nativeAppProgress;
    TextView nativeAppStatus;

    /**
     * Notice badge, shown only for light apps outside edit mode that have a notice.
     */
    LightNoticeItemView lightNoticeView;


    /**
     * initViews must run before initListeners, because the listeners are attached to the views it
     * looks up.
     */
    public AppItemView(Activity activity) {
        super(activity);
        initViews();
        initListeners();
        initEmpty();

        mActivity = activity;
    }

    private void initEmpty() {

    }

    private void initListeners() {

        removeButton.setOnClickListener(view -> {
            // Apps in the Enforce delete mode can't be removed: the user only sees a toast and no
            // dialog opens.
            if (AppDeleteMode.Enforce.equals(app.mDeleteMode)) {
                ToastUtils.showToast(mActivity.getString(R.string.app_is_enforce));
                return;
            }

            AtworkAlertDialog dialog = new AtworkAlertDialog(mActivity, AtworkAlertDialog.Type.CLASSIC);
            dialog.setContent(R.string.remove_app);
            dialog.setConfirmText(R.string.remove_app_submit);
            dialog.setCancelable(true);
            dialog.setClickCancelListener(alert -> dialog.dismiss());
            // Runs only when the user confirms the dialog; cancel just dismisses it.
            dialog.setConfirmListener(alert -> {
                //已安装的原生应用先卸载
                if (app instanceof NativeApp) {
                    NativeApp nativeApp = (NativeApp) app;
                    // An installed native app is only recorded and uninstalled here. The
                    // removal is reported to the server once the system tells of it.
                    if (PackageUtil.isAppInstalled(getContext(), nativeApp.mPackageName)) {
                        // The map is keyed by package name, so a second uninstall request for the
                        // same package replaces the earlier entry.
                        appRemoveListener.getNativeAppMap().put(nativeApp.mPackageName, nativeApp);
                        PackageUtil.uninstall(mActivity, nativeApp.mPackageName);
                        return;
                    }
                }

                // Native apps not installed on this device, and every other app type, are removed
                // on the server with a one-item id list.
                List<String> appIds = new ArrayList<>();
                appIds.add(app.mAppId);
                new AppAsyncNetService(mActivity).installOrRemoveApp(mActivity, LoginUserInfo.getInstance().getLoginToken(mActivity).accessToken, appIds, false, new AppAsyncNetService.OnInstallOrRemoveAppListener() {
                    @Override
                    public void onSuccess(InstallOrRemoveAppResponseJson response) {
                        // The local copy is deleted only after the server accepts the removal; a
                        // failure leaves the tile and database as they were and goes to
                        // ErrorHandler.
                        checkAppState();
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        ErrorHandler.handleError(ErrorHandler.ErrorType.App, errorCode, errorMsg);
                    }
                });
            });
            dialog.show();
        });

        // Long-press asks the listener for the opposite of the current edit flag; the flag on this
        // view changes only when bind is called again. Returning true consumes the event, so no
        // click follows it.
        setOnLongClickListener(view -> {
            if (appRemoveListener != null) {
                appRemoveListener.onEditModeChanged(!editMode);
            }
            return true;
        });

        setOnClickListener(view -> {

            // In edit mode taps are ignored, leaving the remove button as the only action.
            if(editMode){
                return;
            }

            // Taps that isFastClick(500) reports are dropped, so one burst of taps opens the app
            // only once.
            if (KeyboardUtils.isFastClick(500)) {
                return;
            }

            // Dispatch by subclass: the first matching instanceof wins, and an app of none of
            // these types does nothing.
            if(app instanceof LightApp){

                AppLauncher.startLightApp(mActivity, app);
                return;
            }

            if (app instanceof LocalApp){

                openLocalApp();
                return;
            }

            if (app instanceof NativeApp) {

                openNativeApp();
                return;
            }

            if (app instanceof ServiceApp) {

                openServiceApp();
                return;
            }

            if(app instanceof SystemApp){

                openSystemApp();
                return;
            }
        });
    }

    final void openSystemApp() {
        SystemApp systemApp = (SystemApp) this.app;
        AppLauncher.startSystemApp(getContext(), systemApp);
    }

    final void openServiceApp(){

        // The service session is entered before ChatDetailActivity starts, so it is in place when
        // that screen opens.
        ChatSessionBuilder builder = ChatSessionBuilder.create(SessionType.Service, app).setOrgId(app.mOrgId);

        ChatSessionManager.getInstance().enterSession(builder);

        Intent intent = ChatDetailActivity.createIntent(getContext(), app.mAppId);
        intent.putExtra("return_back", true);
        mActivity.startActivity(intent);

        // Applies the slide-in-from-right animation to the newly started screen.
        mActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);


    }


    /**
     * Leads to one of four outcomes: no package name shows a toast; not installed and no download
     * URL shows another toast; not installed with a URL installs a cached APK or starts a
     * download; installed launches the app.
     */
    final void openNativeApp() {
        NativeApp nativeApp = (NativeApp) this.app;
        if (StringUtils.isEmpty(((NativeApp) this.app).mPackageName)) {
            ToastUtils.showToast(getContext().getString(R.string.native_app_no_package));
            return;
        }
        //判断当前应用是否在系统中安装
        if (!AtworkApplication.getInstalledPackages().contains(nativeApp.mPackageName) && StringUtils.isEmpty(nativeApp.mDownloadUrl)) {
            ToastUtils.showToast(getContext().getString(R.string.native_app_no_download_url));
            return;
        }

        if (!AtworkApplication.getInstalledPackages().contains(nativeApp.mPackageName) && !StringUtils.isEmpty(nativeApp.mDownloadUrl)) {
            //检查缓存下载目录是否存在要启动的app
            String[] apkList = KeyboardUtils.getDownloadedApkNames(mActivity);
            // The cached APK is found by title, e.g. a title Mail looks for Mail.apk, so two apps
            // with the same title use the same file name.
            String apkFileName = nativeApp.mTitle + ".apk";
            if (null != apkList && Arrays.asList(apkList).contains(apkFileName)) {

                //存在安装最新版本
                String installFilePath = FileDirUtil.getInstance().getApkDir(LoginUserInfo.getInstance().getLoginUserId(mActivity)) + "/" + apkFileName;
                // The full path joins the current user's APK directory with the same file name
                // that was matched in the list.
                FileDownloader.getInstance().prepareApk(installFilePath, false, filePath -> AppLauncher.installApk(getContext(), filePath));
            } else {
                //下载原生应用 进度条
                if (((NativeApp) this.app).mDownloadState != 1) {
                    //更新状态为正在下载，更新进度条
                    AppStatusManager appStatusManager = AppStatusManager.getInstance();
                    // mDownloadState is set to 1 before the download starts, so another tap while
                    // it runs fails the check above and starts nothing more.
                    AppStatusManager.AppStatusInfo appStatusInfo = new AppStatusManager.AppStatusInfo(mActivity, nativeApp);
                    ((NativeApp) this.app).mDownloadState = 1;
                    appStatusInfo.status = AppStatusManager.AppStatus.STATUS_DOWNLOADING;
                    // Stored under the app id, the same id that getMsgId returns and
                    // refreshProgress uses.
                    appStatusManager.appStatusMap.put(nativeApp.mAppId, appStatusInfo);
                    appStatusManager.refreshStatusView(getContext(), nativeApp, this.appContainer, nativeAppBackground, nativeAppStatus, nativeAppProgress);
                    //下载原生应用
                    appStatusManager.downloadApp(getContext(), nativeApp, appStatusInfo, new UploadManager.DownloadListener() {
                        @Override
                        public String getMsgId() {
                            return nativeApp.mAppId;
                        }

                        @Override
                        public void onSuccess() {
                            //下载安装包完成
                            appStatusInfo.status = AppStatusManager.AppStatus.STATUS_DOWNLOADED_NOT_INSTALL;
                            // mDownloadState is left at 1 on success, so a later tap either
                            // installs the cached APK or starts nothing.
                            appStatusManager.refreshStatusView(getContext(), nativeApp, appContainer, nativeAppBackground, nativeAppStatus, nativeAppProgress);

                        }

                        @Override
                        public void onError(int code, String errorMsg, boolean downloadError) {
                            //下载失败
                            nativeApp.mDownloadState = 0;
                            // Resetting mDownloadState to 0 lets the next tap start the download
                            // again.
                            appStatusInfo.status = AppStatusManager.AppStatus.STATUS_NOT_INSTALL;
                            appStatusManager.refreshStatusView(getContext(), nativeApp, appContainer, nativeAppBackground, nativeAppStatus, nativeAppProgress);

                            // The failure toast is skipped only when code is -99 and errorMsg is
                            // null; every other combination shows it.
                            if (code != -99 || errorMsg != null) {
                                ToastUtils.showToast(getContext().getString(R.string.download_native_app_fail));
                            }

                        }

                        @Override
                        public void onProgress(double progress) {
                            //更新下载进度
                            long percentage = (long) progress;
                            // The fractional progress is truncated to a whole number, e.g. 42.7
                            // becomes 42.
                            appStatusManager.refreshProgress(nativeApp.mAppId, nativeAppProgress, percentage, AppStatusManager.AppStatus.STATUS_DOWNLOADING);

                        }
                    });

                }

            }
        } else {
            //已经在系统安装了
            AppLauncher.startNativeApp(getContext(), nativeApp.mPackageName, true, app);

        }
    }

    /**
     * Does nothing unless a mail listener was set. After notifying it, an existing chat session
     * for the app id is opened; none is created when it is missing.
     */
    final void openLocalApp() {
        if(null != k9MailListener){

            LocalApp k9 = (LocalApp) app;
            k9MailListener.onK9MailClick(k9);

            ChatSession k9ChatSession = ChatSessionManager.getInstance().getSession(k9.mAppId, null);
            if (null != k9ChatSession) {
                ChatSessionManager.getInstance().openSession(mActivity, k9ChatSession);
            }
        }
    }

    /**
     * 从本地移除应用
     */
    public void checkAppState() {
        // Runs after the server accepted the removal. AppDataManager also drops the app's light
        // notice and reports back through onPostExecute, which runs on the main thread.
        AppDataManager.getInstance().removeApp(app.mAppId, new AppDataManager.OnRemoveAppListener() {
            @Override
            public void onRemoveSuccess() {
                // Reads app and appModel when this callback runs, not when the removal started.
                appRemoveListener.onAppSelected(appModel, app);

                // The app's chat session is deleted too, so it no longer shows once the app is
                // gone.
                ChatSessionManager.getInstance().deleteSession(app.mAppId, false);
            }

            @Override
            public void onRemoveFailure() {
                // On a local failure the tile stays and only a toast is shown; the server-side
                // removal is not reverted.
                ToastUtils.showToast(getResources().getString(R.string.remove_app_fail));
            }
        });
    }


    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout to this view, so the lookups below
        // search this tile's own children.
        View view = inflater.inflate(R.layout.item_grid_apps_child, this);
        appIcon = (ImageView) view.findViewById(R.id.app_icon);
        appName = (TextView) view.findViewById(R.id.app_name);
        removeButton = (ImageView) view.findViewById(R.id.app_remove);
        appContainer = (RelativeLayout) view.findViewById(R.id.app_container);
        nativeAppBackground = (RelativeLayout) view.findViewById(R.id.native_app_background);
        nativeAppProgress = (TextView) view.findViewById(R.id.native_app_progress);
        nativeAppStatus = (TextView) view.findViewById(R.id.native_app_status);
        lightNoticeView = (LightNoticeItemView) view.findViewById(R.id.app_item_view);
    }


    /**
     * Called each time the tile shows an app. isAppChanged runs before this.app is overwritten, so
     * the icon loader learns whether the app differs from the one bound before.
     */
    public void bind(AppGroup group, App app, boolean editMode) {

        boolean appChanged = isAppChanged(app);

        this.editMode = editMode;
        this.app = app;
        appModel = group;

        appName.setText(app.mTitle);

        // Edit mode shows the remove button and hides the notice; otherwise the notice is hidden
        // for non-light apps and left to updateNoticeView for light apps.
        if (editMode) {
            removeButton.setVisibility(View.VISIBLE);
            lightNoticeView.setVisibility(View.GONE);

        } else {
            removeButton.setVisibility(View.GONE);
            if (!(app instanceof LightApp)) {
                lightNoticeView.setVisibility(View.GONE);

            }
        }
        if (app instanceof NativeApp) {

            // The status view is tagged with the app id of the native app it now shows.
            nativeAppStatus.setTag(((NativeApp) app).mAppId);
            NativeApp nativeApp = (NativeApp) app;
            AppStatusManager.getInstance().refreshStatusView(getContext(), nativeApp, appContainer, nativeAppBackground, nativeAppStatus, nativeAppProgress);

        } else {

            // Non-native apps hide the native overlay, which an earlier bind to a native app may
            // have left visible.
            nativeAppBackground.setVisibility(View.GONE);
        }

        if (app instanceof LightApp) {
            // The notice is looked up by the current organization code and the app id.
            LightNoticeJson lightNoticeJson = LightNoticeManager.getInstance().getLightNotice(MainStateHolder.getCurrentOrgCode(), app.mAppId);
            updateNoticeView(lightNoticeJson);
        }

        // appChanged is passed on, so the loader knows whether the app differs from the one bound
        // before.
        AppIconHelper.loadAppIcon(getContext(), app, appIcon, appChanged);
    }


    /**
     * app 是否变了
     */
    private boolean isAppChanged(App app) {
        // Change is judged by App.equals; the first bind, with this.app still null, always counts
        // as changed.
        if (null == this.app) {
            return true;
        }

        if (!this.app.equals(app)) {
            return true;
        }

        return false;
    }


    /**
     * A null notice hides the view without refreshing it; a non-null one is refreshed, then shown
     * only outside edit mode.
     */
    private void updateNoticeView(@Nullable LightNoticeJson lightNoticeJson) {
        if (null != lightNoticeJson) {
            lightNoticeView.refresh(lightNoticeJson);
        }
        if(!editMode && null != lightNoticeJson){
            lightNoticeView.setVisibility(View.VISIBLE);
        }else{
            lightNoticeView.setVisibility(View.GONE);
        }
    }




    /**
     * Needed before any removal is confirmed, and used by long-press to toggle edit mode.
     */
    public void setAppRemoveListener(AppEditListener appRemoveListener) {
        this.appRemoveListener = appRemoveListener;
    }

    public void setOnK9MailClickListener(OnK9MailClickListener k9MailClickListener) {
        this.k9MailListener = k9MailClickListener;
    }
}
