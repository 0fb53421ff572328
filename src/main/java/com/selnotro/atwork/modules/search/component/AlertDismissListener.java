/*
 * Hands the dismissal of a local app's permission dialog from search on to
 * LocalAppPermissionCallback.onDialogDismiss, along with the dialog, activity and app captured
 * when the listener was built, so the dismissal logic lives in one static place. create is the
 * only way to get an instance, because the constructor is private.
 */
package com.selnotro.atwork.modules.search.component;

import android.app.Activity;
import android.content.DialogInterface;

import com.selnotro.atwork.component.alertdialog.AtworkAlertDialog;
import com.selnotro.atwork.infrastructure.model.app.LocalApp;

/**
 * The dismissal of the permission dialog of a local app opened from search.
 */
final class AlertDismissListener implements DialogInterface.OnDismissListener {

    private final AtworkAlertDialog dialog;

    private final Activity activity;

    private final LocalApp localApp;

    private AlertDismissListener(AtworkAlertDialog dialog, Activity activity, LocalApp localApp) {
        this.dialog = dialog;
        this.activity = activity;
        this.localApp = localApp;
    }

    /**
     * The three values are stored as given and passed on unchanged at every dismissal, so the same
     * listener instance always reports the same dialog and app.
     */
    public static DialogInterface.OnDismissListener create(AtworkAlertDialog dialog, Activity activity, LocalApp localApp) {
        return new AlertDismissListener(dialog, activity, localApp);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        LocalAppPermissionCallback.onDialogDismiss(dialog, activity, localApp, dialogInterface);
    }
}
