package com.selnotro.atwork.component;

import android.support.v4.app.DialogFragment;

/**
 * Base of the app's dialog screens.
 */
public abstract class BaseDialogFragment extends DialogFragment {
}
