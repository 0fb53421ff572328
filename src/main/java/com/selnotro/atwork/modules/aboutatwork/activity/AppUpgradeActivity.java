/*
 * Asks the server whether a newer release exists and, if so, opens a prompt activity whose dialog
 * offers to upgrade now or later, or to exit when the upgrade is forced. The reply's fields reach
 * the prompt as intent extras: version and description fill the dialog, forced sets the cancel
 * text and how much closes, and download_url feeds the download. The dialog's listeners come from
 * helper factories given this activity. onUpgradeEvent fetches the package into the login user's
 * apk folder behind a blocking loader, then hands it to the installer. onUpgradeFailure closes the
 * prompt, or the whole task when forced.
 */
package com.selnotro.atwork.modules.aboutatwork.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.net.ApiResponse;
import com.selnotro.atwork.api.sdk.organization.OrganizationApi;
import com.selnotro.atwork.component.BlockingLoadingDialog;
import com.selnotro.atwork.component.dialog.AlertDialogBuilder;
import com.selnotro.atwork.component.dialog.DialogAction;
import com.selnotro.atwork.infrastructure.utils.ApkUtil;
import com.selnotro.atwork.infrastructure.utils.FileDirUtil;
import com.selnotro.atwork.infrastructure.utils.download.FileDownloader;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.support.AtworkBaseActivity;
import com.selnotro.atwork.utils.AppLauncher;
import com.selnotro.atwork.utils.ToastUtils;

import java.io.File;

/**
 * The prompt for a newer release of the app: upgrade now (its package is fetched and handed to the
 * installer), or later; a forced upgrade closes the app instead.
 */
public class AppUpgradeActivity extends AtworkBaseActivity {

    /** Asks the server for a newer release; opens the prompt when there is one, else says so. */
    public static void checkUpgrade(Activity activity) {
        ApiResponse.getAsync(OrganizationApi.url(activity, "app/upgrade?version=" + ApkUtil.getVersionName(activity)), response -> {
            // Any unsuccessful reply, whatever its cause, ends in the same failure toast and opens
            // nothing.
            if (!response.isSuccess()) {
                ToastUtils.showToast(R.string.upgrade_check_fail);
                return;
            }
            JsonObject release = response.result.getAsJsonObject();
            // A false new_version ends with the up-to-date toast, so the other fields are read
            // only when a release is offered.
            if (!release.get("new_version").getAsBoolean()) {
                ToastUtils.showToast(R.string.upgrade_latest);
                return;
            }
            // The prompt takes everything from these four extras, so each field is copied out of
            // the reply here.
            Intent intent = new Intent(activity, AppUpgradeActivity.class);
            intent.putExtra("version", release.get("version").getAsString());
            intent.putExtra("description", release.get("description").getAsString());
            intent.putExtra("forced", release.get("forced").getAsBoolean());
            intent.putExtra("download_url", release.get("download_url").getAsString());
            activity.startActivity(intent);
        });
    }

    /**
     * Read once in onCreate from the forced extra, which defaults to false. It picks the cancel
     * text and decides whether leaving closes only the prompt or the task.
     */
    private boolean mForced;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mForced = getIntent().getBooleanExtra("forced", false);
        // setCancelable(false) keeps back presses and outside touches from dismissing the dialog,
        // so only its two buttons move on.
        AlertDialogBuilder dialog = new AlertDialogBuilder(this)
                .setTitle(getString(R.string.upgrade_new_version, getIntent().getStringExtra("version")))
                .setContent(getIntent().getStringExtra("description"))
                .setConfirmText(R.string.upgrade_now)
                .setCancelText(mForced ? R.string.upgrade_exit : R.string.upgrade_later)
                .setCancelable(false);
        dialog.setConfirmListener(AppUpgradeStatusListener.create(this));
        dialog.setCancelListener(AppUpgradeCheckListener.create(this));
        dialog.show();
    }

    /** Upgrade now: the package is fetched, then the installer takes it. */
    void onUpgradeEvent(DialogAction dialogAction) {
        BlockingLoadingDialog loading = new BlockingLoadingDialog(this);
        loading.show();
        // The file is named after the release version, so version 3.2.0 gives atwork-3.2.0.apk, in
        // a folder chosen per login user.
        File apk = new File(FileDirUtil.getInstance().getApkDir(UserManager.getInstance().getLoginUserId(this)),
                "atwork-" + getIntent().getStringExtra("version") + ".apk");
        FileDownloader.getInstance().download(getIntent().getStringExtra("download_url"), apk, new FileDownloader.DownloadListener() {
            // Progress is ignored; the blocking loader is the only sign that the download is
            // running.
            @Override
            public void onProgress(double progress) {
            }

            @Override
            public void onSuccess() {
                loading.dismiss();
                AppLauncher.installApk(AppUpgradeActivity.this, apk.getPath());
                finish();
            }

            @Override
            public void onError(String message) {
                loading.dismiss();
                ToastUtils.showToast(R.string.upgrade_download_fail);
                // A failed download is handled like a decline: after the toast, it takes the same
                // exit as cancelling.
                onUpgradeFailure(dialogAction);
            }
        });
    }

    /** Later: the prompt goes; a forced upgrade leaves no app to go back to. */
    void onUpgradeFailure(DialogAction dialogAction) {
        // When forced, finishAffinity closes this activity and those beneath it in the task that
        // share its affinity, leaving no app screen to go back to.
        if (mForced) {
            finishAffinity();
        } else {
            finish();
        }
    }
}
