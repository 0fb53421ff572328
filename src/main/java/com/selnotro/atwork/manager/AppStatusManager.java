/*
 * Tracks each native app's install state in a shared concurrent map keyed by app id, and draws an
 * app cell's overlay from it. downloadApp saves the package through FileDownloader into the login
 * user's package folder. It writes whole-percent progress onto the AppStatusInfo it is given and
 * passes the finished file to the installer. refreshStatusView and refreshProgress read the same
 * map, and updateInstallStatus rewrites entries by package name.
 */
package com.selnotro.atwork.manager;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.upload.UploadManager;
import com.selnotro.atwork.infrastructure.model.app.NativeApp;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.FileDirUtil;
import com.selnotro.atwork.infrastructure.utils.download.FileDownloader;
import com.selnotro.atwork.utils.AppLauncher;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Where each native app stands on the device (not installed, downloading, downloaded, installed),
 * by app id, and the overlay of its cell that shows it.
 */
public class AppStatusManager {

    /**
     * STATUS_NOT_INSTALL is the default for new entries and is also how a missing entry is read.
     */
    public enum AppStatus {
        STATUS_INSTALLED, STATUS_DOWNLOADED_NOT_INSTALL, STATUS_DOWNLOADING, STATUS_NOT_INSTALL
    }

    public static class AppStatusInfo {

        public final NativeApp app;

        public AppStatus status = AppStatus.STATUS_NOT_INSTALL;

        /**
         * Whole percent, 0-100, cut down from the downloader's double in downloadApp.
         */
        public long progress;

        public AppStatusInfo(Context context, NativeApp app) {
            this.app = app;
        }
    }

    private static final AppStatusManager sInstance = new AppStatusManager();

    /**
     * Keyed by the app's mAppId, the key that refreshStatusView and refreshProgress look up.
     */
    public final Map<String, AppStatusInfo> appStatusMap = new ConcurrentHashMap<>();

    public static AppStatusManager getInstance() {
        return sInstance;
    }

    public void updateInstallStatus(String packageName, boolean installed) {
        // Scans every entry because the map is keyed by app id, not package name; every entry with
        // a matching package is set, so two ids sharing a package both change.
        for (AppStatusInfo info : appStatusMap.values()) {
            if (packageName.equals(info.app.mPackageName)) {
                info.status = installed ? AppStatus.STATUS_INSTALLED : AppStatus.STATUS_NOT_INSTALL;
            }
        }
    }

    /** Shows the app's overlay while it downloads or waits to be installed, hides it otherwise. */
    public void refreshStatusView(Context context, NativeApp app, RelativeLayout container, RelativeLayout background, TextView statusView, TextView progressView) {
        AppStatusInfo info = appStatusMap.get(app.mAppId);
        // An app with no entry shows as not installed, so its overlay is hidden; info is null only
        // on that path, so the DOWNLOADING branch can read info.progress.
        AppStatus status = null == info ? AppStatus.STATUS_NOT_INSTALL : info.status;
        if (AppStatus.STATUS_DOWNLOADING == status) {
            background.setVisibility(View.VISIBLE);
            statusView.setText(R.string.native_app_downloading);
            progressView.setText(context.getString(R.string.native_app_progress, info.progress));
            progressView.setVisibility(View.VISIBLE);
        } else if (AppStatus.STATUS_DOWNLOADED_NOT_INSTALL == status) {
            background.setVisibility(View.VISIBLE);
            statusView.setText(R.string.native_app_install);
            progressView.setVisibility(View.GONE);
        } else {
            background.setVisibility(View.GONE);
        }
    }

    /**
     * Downloads the app's package into the user's package folder as "<title>.apk" and hands it to
     * the installer.
     */
    public void downloadApp(Context context, NativeApp app, AppStatusInfo info, UploadManager.DownloadListener listener) {
        String dir = FileDirUtil.getInstance().getApkDir(LoginUserInfo.getInstance().getLoginUserId(context));
        File file = new File(dir, app.mTitle + ".apk");
        FileDownloader.getInstance().download(app.mDownloadUrl, file, new FileDownloader.DownloadListener() {
            @Override
            public void onProgress(double progress) {
                // Truncated, not rounded: 42.9 is kept as 42.
                info.progress = (long) progress;
                listener.onProgress(progress);
            }

            @Override
            public void onSuccess() {
                listener.onSuccess();
                // The caller's listener hears of success before the installer is started with the
                // saved .apk.
                AppLauncher.installApk(context, file.getPath());
            }

            @Override
            public void onError(String message) {
                listener.onError(-1, message, true);
            }
        });
    }

    /** Shows the progress on the view while the app still downloads. */
    public void refreshProgress(String appId, TextView progressView, long progress, AppStatus status) {
        AppStatusInfo info = appStatusMap.get(appId);
        // The view is written only while the entry still has the caller's status, so a late update
        // that arrives after the status has moved on leaves it alone.
        if (null != info && status == info.status) {
            progressView.setText(progressView.getContext().getString(R.string.native_app_progress, progress));
        }
    }
}
