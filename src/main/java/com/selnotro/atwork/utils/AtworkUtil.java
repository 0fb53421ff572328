package com.selnotro.atwork.utils;

import android.content.Context;

import com.selnotro.atwork.R;
import com.selnotro.atwork.component.alertdialog.AtworkAlertDialog;

/** Small app-wide helpers. */
public class AtworkUtil {

    /** Tells the user that a permission the action needs was refused. */
    public static void showPermissionDeniedAlert(Context context, String permission) {
        new AtworkAlertDialog(context, AtworkAlertDialog.Type.SIMPLE)
                .setContent(context.getString(R.string.permission_denied_tip, permission))
                .hideCancelButton()
                .show();
    }
}
