package com.selnotro.atwork.infrastructure.beeworks;

import android.content.Context;

import com.selnotro.atwork.R;

/**
 * Texts of the app's own configuration.
 */
public class BeeWorksHelper {

    /** The copyright line, as the login screen shows it. */
    public static String getCopyright(Context context) {
        return context.getString(R.string.login_copyright);
    }
}
