package com.selnotro.atwork.component;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.View;

/**
 * Base of the app's dialog screens.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        changeStatusBar(view);
    }

    /**
     * Colours the status bar above the dialog's view; a full-screen dialog sets its own colour.
     */
    protected void changeStatusBar(View parent) {
    }
}
