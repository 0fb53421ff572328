/*
 * Handles the permission result for launching a local app from a search row. A grant launches the
 * app at once, while a denial shows a permission dialog whose dismiss listener is built from that
 * same dialog, the activity and the app.
 */
package com.selnotro.atwork.modules.search.component;

import android.app.Activity;
import android.content.DialogInterface;

import com.selnotro.atwork.component.alertdialog.AtworkAlertDialog;
import com.selnotro.atwork.infrastructure.permissions.PermissionCallback;
import com.selnotro.atwork.infrastructure.model.app.LocalApp;
import com.selnotro.atwork.utils.KeyboardUtils;
import com.selnotro.atwork.utils.LocalAppLauncher;

class LocalAppPermissionCallback extends PermissionCallback {
    final SearchListItemView searchListItemView;
    final Activity activity;
    final LocalApp localApp;

    LocalAppPermissionCallback(SearchListItemView searchListItemView, Activity activity, LocalApp localApp) {
        this.searchListItemView = searchListItemView;
        this.activity = activity;
        this.localApp = localApp;
    }

    @Override
    public void onGranted() {
        LocalAppLauncher.launch(activity, false, localApp);
    }

    @Override
    public void onDenied(String message) {
        // The dialog is created before its listener so it can be handed to
        // AlertDismissListener.create, and its confirmed flag can then be read when it is
        // dismissed.
        AtworkAlertDialog dialog = KeyboardUtils.createPermissionDialog(activity, message);
        dialog.setOnDismissListener(AlertDismissListener.create(dialog, activity, localApp));

        dialog.show();
    }

    // Launches the app once the denial dialog is dismissed after being confirmed
    static void onDialogDismiss(AtworkAlertDialog dialog, Activity activity, LocalApp localApp,
            DialogInterface dialogInterface) {
        // A dismissal without confirmation does nothing, so the app launches only on a grant or
        // after a confirmed denial dialog.
        if (dialog.confirmed) {
            LocalAppLauncher.launch(activity, false, localApp);
        }
    }
}
