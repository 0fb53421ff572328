package com.selnotro.atwork.component;

import android.app.Activity;

/**
 * The loading spinner with a message, as the quick-login screen shows it.
 */
public class ProgressDialogHelper extends BlockingLoadingDialog {

    public ProgressDialogHelper(Activity activity) {
        super(activity);
    }

    public void show(String message) {
        showWithMessage(message);
    }
}
