package com.selnotro.atwork.api.sdk.agreement;

import android.content.Context;

/**
 * The address of the user agreement page, as the server named it at login.
 */
public class AgreementUrlHelper {

    private static final String PREFS = "agreement";
    private static final String KEY_URL = "agreement_url";

    public static String getAgreementUrl(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_URL, "");
    }

    static void saveAgreementUrl(Context context, String url) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_URL, url).apply();
    }
}
